package edu.mit.story.ui.widgets;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.util.IDescDisplayText;

import java.util.Iterator;

/**
 * Base of the display texts of one kind of description: subclasses give the text of a single
 * description, and a set of them reads as their texts joined by spaces.
 */
public abstract class AbstractDescDisplayText implements IDescDisplayText {

	public abstract String getDisplayText(IDesc desc);

	public String getDisplayText(IDescSet descs, IStoryModel model) {
		StringBuilder result = new StringBuilder();
		for (Iterator<IDesc> i = descs.iterator(); i.hasNext();) {
			result.append(getDisplayText(i.next()));
			if (i.hasNext())
				result.append(' ');
		}
		return result.toString();
	}
}
