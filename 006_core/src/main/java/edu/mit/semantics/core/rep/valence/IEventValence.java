package edu.mit.semantics.core.rep.valence;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;

/**
 * The valence of an event.
 */
public interface IEventValence extends IStructuredData {

	Valence getValence();

	/**
	 * The event description.
	 */
	IDesc getEvent();
}
