package nil.ucm.indications2.core.rep.indication;

/**
 * A modifier is a structural component of an indication that is not a nucleus.
 * A modifier only carries some additional descriptive nature of the indication.
 */
public interface IModifier extends IConstituent {

}
