package nil.ucm.indications2.core.rep.indication;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;

/**
 * An indication is an object in a story model that corresponds to a real life
 * object, indicated to by some referring expression. An indication is also a
 * composition of segments into a conceptual structure. It is defined by a set
 * of nuclei (terms required to produce the indication) and a set of modifiers
 * (terms not required to produce the indication but that nevertheless convey
 * some information about it).
 */
public interface IIndication extends IStructuredData, IHasPosition {
	public abstract IDesc getReferringExpression();
	/**
	 * Contains every nucleus and every modifier together; Indication rejects a construction that
	 * yields no nucleus.
	 */
	public abstract IHasPositionSet<IConstituent> getConstituents();
	public abstract IHasPositionSet<INucleus> getNuclei();
	public abstract IHasPositionSet<IModifier> getModifiers();
}
