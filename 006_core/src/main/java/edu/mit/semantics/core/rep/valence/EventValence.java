/*
 * Holds a valence together with the event description it applies to; both position methods give
 * the event. recalculate looks the event up again by ID. equals compares valences by identity and
 * events through Data.equals over an aligned model.
 */
package edu.mit.semantics.core.rep.valence;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

/**
 * An immutable event valence, placed over its event.
 */
public class EventValence implements IEventValence {

	private final Valence valence;
	private final IDesc event;

	public EventValence(Valence valence, IDesc event) {
		// Both the valence and the event are required.
		if (valence == null || event == null)
			throw new NullPointerException();
		this.valence = valence;
		this.event = event;
	}

	public Valence getValence() {
		return valence;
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
		// The event is looked up by ID in the current model. If it is gone, the valence is dropped
		// by returning null; if it is unchanged, the same object is returned.
		IDesc now = model.getData().getDescription(event.getID());
		if (now == null)
			return null;
		return now == event ? this : new EventValence(valence, now);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// Valence is an enum, so == compares values exactly.
		return data instanceof IEventValence && valence == ((IEventValence) data).getValence()
				&& Data.equals(event, ((IEventValence) data).getEvent(), model);
	}
}
