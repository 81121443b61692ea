/*
 * Ties a valence to two descriptions, the character's and the event's, and places itself at the
 * event. recalculate looks both descriptions up again by id in the story. That way the state
 * follows them through edits, and it disappears when either one is removed.
 */
package edu.mit.semantics.core.rep.mentalstate;

import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * An immutable mental state, placed over its event.
 */
public class MentalState implements IMentalState {

	private final Valence valence;
	private final IDesc character;
	private final IDesc event;

	public MentalState(Valence valence, IDesc character, IDesc event) {
		// All three parts are required, so a null fails here rather than in serialize or equals.
		if (valence == null || character == null || event == null)
			throw new NullPointerException();
		this.valence = valence;
		this.character = character;
		this.event = event;
	}

	public Valence getValence() {
		return valence;
	}

	public IDesc getCharacter() {
		return character;
	}

	public IDesc getEvent() {
		return event;
	}

	public IHasPosition calculatePosition() {
		return event;
	}

	public IHasPosition getDisplayPosition() {
		return event;
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// Looking up by id yields the story's current version of each description, or null once it
		// is gone.
		IDesc newCharacter = model.getData().getDescription(character.getID());
		IDesc newEvent = model.getData().getDescription(event.getID());
		if (newCharacter == null || newEvent == null)
			return null;
		// Keeps this object when both lookups return the very same descriptions, so callers
		// comparing by identity see no change; otherwise the valence carries over to a new state
		// over the current descriptions.
		return newCharacter == character && newEvent == event ? this : new MentalState(valence, newCharacter, newEvent);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IMentalState))
			return false;
		IMentalState state = (IMentalState) data;
		// Valence constants are compared by identity, and the two descriptions are compared
		// through Data.equals with the aligned model.
		return valence == state.getValence() && Data.equals(character, state.getCharacter(), model)
				&& Data.equals(event, state.getEvent(), model);
	}
}
