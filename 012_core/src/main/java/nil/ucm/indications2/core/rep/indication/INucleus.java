package nil.ucm.indications2.core.rep.indication;

/**
 * A nucleus is a structural component of an indication that is vital to
 * conveying the conceptual entity that it represents.
 */
public interface INucleus extends IConstituent {

}
