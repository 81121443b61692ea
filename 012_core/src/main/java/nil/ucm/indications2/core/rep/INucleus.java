package nil.ucm.indications2.core.rep;

/**
 * 
 * The INucleus is used to help classify the indication.
 * 
 * An INucleus holds one or more segments of token descriptions.
 * 
 * 
 */
public interface INucleus extends IConstituent {

}
