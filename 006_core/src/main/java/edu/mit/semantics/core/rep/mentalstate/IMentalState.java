package edu.mit.semantics.core.rep.mentalstate;

import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;

/**
 * How a character feels about an event: the valence of the event for the character.
 */
public interface IMentalState extends IStructuredData {

	Valence getValence();

	/**
	 * The coreference description of the character.
	 */
	IDesc getCharacter();

	/**
	 * The event description.
	 */
	IDesc getEvent();
}
