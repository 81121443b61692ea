package edu.mit.story.core.rep.text;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.model.change.StoryChangeEvent;

/**
 * Re-wraps the lines of each paragraph (lines between blank lines) so that no line is longer than
 * the width, unless a single word is; a header comment block that opens the text keeps its lines.
 * Each line break or space changed becomes a space or line break, so the length of the text and
 * every position in it stay the same.
 */
public class ReflowTextChange extends AbstractModelChange {

	private final int width;

	public ReflowTextChange(int width) {
		super("Reflow Text");
		this.width = width;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDescSet chars = model.getData().getDescriptions(model.getPrimary());
		if (chars.isEmpty())
			return null;
		IDesc old = chars.first();
		String text = TextRep.getText(old, model.getData());
		String reflowed = reflow(text, width);
		if (reflowed.equals(text))
			return null;
		IDesc desc = new Desc(old.getID(), old.getRep(), old, old.getRep().reconstitute(old, reflowed, model),
				old.getMetaData());
		return new ReplaceDescriptionChange(getName(), old, desc).apply(source, model);
	}

	static String reflow(String text, int width) {
		char[] c = text.toCharArray();
		int end = text.startsWith("/**") ? text.indexOf("*/") : -1;
		int start = (end < 0) ? 0 : end + 2;
		// join the lines of each paragraph
		for (int i = start; i < c.length; i++)
			if (c[i] == '\n' && !isBlank(c, i, -1) && !isBlank(c, i, 1)) {
				c[i] = ' ';
				if (c[i - 1] == '\r')
					c[i - 1] = ' ';
			}
		// break each line at the last space that keeps it within the width
		int lineStart = start;
		int lastSpace = -1;
		for (int i = start; i < c.length; i++) {
			if (c[i] == '\n') {
				lineStart = i + 1;
				lastSpace = -1;
				continue;
			}
			if (c[i] == ' ')
				lastSpace = i;
			if (i - lineStart >= width && lastSpace > lineStart) {
				c[lastSpace] = '\n';
				lineStart = lastSpace + 1;
				lastSpace = -1;
			}
		}
		return new String(c);
	}

	/**
	 * Whether only whitespace lies between the line break at the index and the next line break, or
	 * the end of the text, in the direction of the step.
	 */
	private static boolean isBlank(char[] c, int index, int step) {
		for (int i = index + step; i >= 0 && i < c.length; i += step) {
			if (c[i] == '\n')
				return true;
			if (!Character.isWhitespace(c[i]))
				return false;
		}
		return true;
	}
}
