/*
 * Passes the sentence representation and a no-sentences message to the base provider, and turns
 * each sentence description into one child per token, built by makeChild with CHILD_TYPE_TOKEN and
 * the sentence as parent.
 */
package edu.mit.parsing.ui.content;

import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences of the story, each with its tokens as children.
 */
public class SentenceContentProvider extends StoryEditorContentProvider {

	/**
	 * The child type of a token of a sentence.
	 */
	public static final int CHILD_TYPE_TOKEN = 1;

	public SentenceContentProvider(IStoryEditor editor) {
		super(SentenceRep.getInstance(), editor, ParsingUIMessages.MSG_NoSentences);
	}

	@Override
	public Object[] getChildren(Object parent) {
		// Only descriptions whose data is a sentence are expanded here; any other parent,
		// including a token child, goes to the base provider.
		if (parent instanceof IDesc && ((IDesc) parent).getData() instanceof ISentence) {
			List<Object> result = new ArrayList<Object>();
			for (IDesc token : ((ISentence) ((IDesc) parent).getData()).getTokens())
				result.add(makeChild(CHILD_TYPE_TOKEN, parent, token));
			return result.toArray();
		}
		return super.getChildren(parent);
	}
}
