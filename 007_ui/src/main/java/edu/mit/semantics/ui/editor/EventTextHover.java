/*
 * Builds tooltip text for an editor position that lists the event descriptions the story model
 * finds there. It returns null when the model does not support the event representation or no
 * event is present. Each event yields a line of its token text, its event class name and its
 * description ID.
 */
package edu.mit.semantics.ui.editor;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;

import java.util.Iterator;

public class EventTextHover extends StoryTextHover {

	public EventTextHover() {
		super(EventRep.getInstance());
	}

	@Override
	public String getHoverInfo(IStoryModel model, int hoverOffset,
			IHasPosition selection) {
		// Models without the event representation get no hover.
		if (!model.supports(EventRep.getInstance()))
			return null;
		// Uses a zero-length position at the hover offset as the query for closedSet.
		IDescSet eventDescs = model.getData().getDescriptions(
				EventRep.getInstance()).closedSet(
				new SimplePosition(hoverOffset, 0));
		if (eventDescs.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		sb.append("Events:\n");
		for (Iterator<IDesc> i = eventDescs.iterator(); i.hasNext();) {
			IDesc eventDesc = i.next();
			IEvent event = (IEvent) eventDesc.getData();
			sb.append(event.getEventTokens().getDisplayText());
			sb.append(" - ");
			sb.append(event.getEventClass().getName());
			sb.append(" (");
			sb.append(Long.toString(eventDesc.getID()));
			sb.append(')');
			// A newline goes only between entries, so the text ends without one, e.g.
			// "Events:\nran - Motion (12)".
			if (i.hasNext())
				sb.append('\n');
		}
		return sb.toString();
	}

}
