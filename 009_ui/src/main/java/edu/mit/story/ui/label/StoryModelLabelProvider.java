package edu.mit.story.ui.label;

import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.IHasDisplayText;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IHasStoryEditor;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Base of the styled labels of the story trees. By default a description shows its text in the
 * story, its id and its merge tags; a child made by a {@link StoryEditorContentProvider} is
 * labelled through {@link #getStyledText(int, Object, Object)}; anything else shows its display
 * text, its name or its string.
 */
public abstract class StoryModelLabelProvider extends StyledCellLabelProvider implements
		IStyledLabelProvider, ILabelProvider, IColorProvider {

	/**
	 * The style of the tags of labels, such as merge tags.
	 */
	public static final StyledString.Styler TAG_STYLER = StyledString.QUALIFIER_STYLER;

	private final IHasStoryEditor editorProvider;

	public StoryModelLabelProvider(final IStoryEditor editor) {
		this(new IHasStoryEditor() {
			public IStoryEditor getStoryEditor() {
				return editor;
			}
		});
	}

	public StoryModelLabelProvider(IHasStoryEditor editorProvider) {
		this.editorProvider = editorProvider;
	}

	@Override
	public void update(ViewerCell cell) {
		StyledString text = getStyledText(cell.getElement());
		cell.setText(text.getString());
		cell.setStyleRanges(text.getStyleRanges());
		cell.setImage(getImage(cell.getElement()));
		cell.setForeground(getForeground(cell.getElement()));
		cell.setBackground(getBackground(cell.getElement()));
		super.update(cell);
	}

	public String getText(Object element) {
		return getStyledText(element).getString();
	}

	public StyledString getStyledText(Object element) {
		if (element instanceof StoryEditorContentProvider.Element) {
			StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element) element;
			return getStyledText(child.getType(), child.getParent(), child.getElement());
		}
		if (element instanceof IDesc) {
			IDesc desc = (IDesc) element;
			IStoryEditor editor = editorProvider == null ? null : editorProvider.getStoryEditor();
			StyledString result = editor == null ? getStyledText(desc.getData()) : new StyledString(
					TextRep.getPrettyText(desc, editor.getStoryModel().getData()));
			return appendMergeTags(appendID(result, desc.getID()), desc);
		}
		if (element instanceof IHasDisplayText)
			return new StyledString(((IHasDisplayText) element).getDisplayText());
		if (element instanceof IHasName)
			return new StyledString(((IHasName) element).getName());
		return new StyledString(String.valueOf(element));
	}

	/**
	 * The label of a content provider's child of the given type, part of the parent; by default
	 * the label of the part.
	 */
	protected StyledString getStyledText(int type, Object parent, Object element) {
		return getStyledText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof StoryEditorContentProvider.Element) {
			StoryEditorContentProvider.Element child = (StoryEditorContentProvider.Element) element;
			return getImage(child.getType(), child.getParent(), child.getElement());
		}
		return null;
	}

	/**
	 * The image of a content provider's child; by default that of the part.
	 */
	protected Image getImage(int type, Object parent, Object element) {
		return getImage(element);
	}

	/**
	 * The default colour: null.
	 */
	public Color getForeground(Object element) {
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}

	/**
	 * Appends the description id in parentheses; a negative id appends nothing.
	 */
	protected StyledString appendID(StyledString result, long id) {
		if (id >= 0)
			result.append(" (" + id + ")", StyledString.DECORATIONS_STYLER);
		return result;
	}

	/**
	 * Appends the merge tags of the description: the origins of its metadata other than the user,
	 * each in angle brackets.
	 */
	protected StyledString appendMergeTags(StyledString result, IDesc desc) {
		for (IMetaDesc<?> meta : desc.getMetaData().get(OriginMetaRep.getInstance())) {
			Object origin = meta.getData();
			if (!Origin.USER_SPECIFIED.equals(origin))
				result.append(" <" + origin + ">", TAG_STYLER);
		}
		return result;
	}
}
