package edu.mit.semantics.core.rep.archetype;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;

/**
 * The archetype of a referent: a coreference chain of the story.
 */
public interface IArchetypalReferent extends IStructuredData {

	Archetype getArchetype();

	/**
	 * The coreference description.
	 */
	IDesc getReferent();
}
