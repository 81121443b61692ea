package edu.mit.parsing.ui.label;

import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.ui.IParsingUIConstants;
import edu.mit.parsing.ui.ParsingUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.ui.editor.IHasStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels a word, a token or a multi-word expression, by its surface form and the characters it
 * spans, such as "cat 4 - 7"; the editor is not needed for that.
 */
public class WordLabelProvider extends StoryModelLabelProvider {

	public WordLabelProvider(IHasStoryEditor editorProvider) {
		super(editorProvider);
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof IDesc && ((IDesc) element).getData() instanceof IBaseToken) {
			IDesc word = (IDesc) element;
			StyledString result = new StyledString(((IBaseToken) word.getData()).getSurface());
			return result.append(" " + PositionUtils.toUserFriendlyString(word), StyledString.DECORATIONS_STYLER);
		}
		return super.getStyledText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc && ((IDesc) element).getData() instanceof IBaseToken)
			return ParsingUIPlugin.getDefault().getImageRegistry().get(IParsingUIConstants.ICON_Word);
		return super.getImage(element);
	}
}
