/*
 * Gives sentence descriptions the sentence icon and token children, marked by the content
 * provider's token child type, the word icon; everything else uses the inherited labels.
 */
package edu.mit.parsing.ui.label;

import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.ui.IParsingUIConstants;
import edu.mit.parsing.ui.ParsingUIPlugin;
import edu.mit.parsing.ui.content.SentenceContentProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.swt.graphics.Image;

/**
 * Labels the sentences of a {@link SentenceContentProvider} by their text, and their tokens.
 */
public class SentenceLabelProvider extends StoryModelLabelProvider {

	public SentenceLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public Image getImage(Object element) {
		// Applies only to descriptions that the sentence representation reports as its own type.
		if (element instanceof IDesc && SentenceRep.getInstance().isType((IDesc) element))
			return ParsingUIPlugin.getDefault().getImageRegistry().get(IParsingUIConstants.ICON_Sentence);
		return super.getImage(element);
	}

	@Override
	protected Image getImage(int type, Object parent, Object element) {
		// This overload is the one called for synthetic children, whose kind is given as an int
		// type.
		if (type == SentenceContentProvider.CHILD_TYPE_TOKEN)
			return ParsingUIPlugin.getDefault().getImageRegistry().get(IParsingUIConstants.ICON_Word);
		return super.getImage(type, parent, element);
	}
}
