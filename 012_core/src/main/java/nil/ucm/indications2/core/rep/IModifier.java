package nil.ucm.indications2.core.rep;

/**
 * 
 * The IModifier is used to help classify the indication.
 * 
 * An IModifier holds one or more segments of token descriptions.
 * 
 * 
 */
public interface IModifier extends IConstituent {

}
