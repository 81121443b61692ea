package edu.mit.story.ui.editor;

import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.core.rep.IRep;

/**
 * Base of the hovers of the Story Editor, registered with the extension point
 * edu.mit.story.ui.hovers (elements "hover" with the attribute class). The editor shows the text
 * of each hover whose representation the story supports.
 */
public abstract class StoryTextHover implements IHasRep {

	private final IRep rep;

	public StoryTextHover(IRep rep) {
		this.rep = rep;
	}

	public IRep getRep() {
		return rep;
	}

	/**
	 * The text to show for the offset, or null for none.
	 * 
	 * @param selection the range selected in the editor
	 */
	public abstract String getHoverInfo(IStoryModel model, int offset, IHasPosition selection);
}
