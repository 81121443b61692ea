/*
 * Builds tooltip text for an editor position that lists the TIMEX3 time-expression descriptions
 * the story model finds there. It returns null when the model does not support the Timex3
 * representation or none is found. Each expression yields a line of its text, its type name and
 * its description ID.
 */
package edu.mit.semantics.ui.editor;

import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;

import java.util.Iterator;

public class Timex3TextHover extends StoryTextHover {

	public Timex3TextHover() {
		super(Timex3Rep.getInstance());
	}

	@Override
	public String getHoverInfo(IStoryModel model, int hoverOffset,
			IHasPosition selection) {
		// Models without the Timex3 representation get no hover.
		if (!model.supports(Timex3Rep.getInstance()))
			return null;
		// Uses a zero-length position at the hover offset as the query for closedSet.
		IDescSet timexDescs = model.getData().getDescriptions(
				Timex3Rep.getInstance()).closedSet(
				new SimplePosition(hoverOffset, 0));
		if (timexDescs.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		sb.append("Time Expressions:\n");
		for (Iterator<IDesc> i = timexDescs.iterator(); i.hasNext();) {
			IDesc timexDesc = i.next();
			ITimex3 timex = (ITimex3) timexDesc.getData();
			sb.append(timex.getExpression().getDisplayText());
			sb.append(" - ");
			sb.append(timex.getType().getName());
			sb.append(" (");
			sb.append(Long.toString(timexDesc.getID()));
			sb.append(')');
			// A newline goes only between entries, so the text ends without one, e.g. "Time
			// Expressions:\nyesterday - DATE (7)".
			if (i.hasNext())
				sb.append('\n');
		}
		return sb.toString();
	}

}
