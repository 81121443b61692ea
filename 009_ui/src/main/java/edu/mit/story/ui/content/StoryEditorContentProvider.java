package edu.mit.story.ui.content;

import edu.mit.story.core.datamodel.IModelWrapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Objects;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of a story editor: the descriptions of one representation. The input is the story
 * editor, its story model, or an {@link IModelWrapper} whose view models are the roots. With no
 * descriptions the tree shows the empty message. Subclasses add the children of the elements;
 * parts of an element that are not elements themselves are wrapped with {@link #makeChild}.
 */
public abstract class StoryEditorContentProvider implements ITreeContentProvider {

	protected static final Object[] emptyArray = new Object[0];

	private final IRep rep;
	private final String emptyMessage;
	private IStoryEditor editor;

	/**
	 * @param editor the editor, or null to take it from the input
	 * @param emptyMessage shown when there is no description
	 */
	public StoryEditorContentProvider(IRep rep, IStoryEditor editor, String emptyMessage) {
		this.rep = rep;
		this.editor = editor;
		this.emptyMessage = emptyMessage;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public Object[] getElements(Object input) {
		if (input instanceof IModelWrapper)
			return ((IModelWrapper) input).getModels();
		if (input instanceof IStoryEditor)
			input = ((IStoryEditor) input).getStoryModel();
		Object[] result = getChildren(input);
		return (result.length == 0 && emptyMessage != null) ? new Object[] { emptyMessage } : result;
	}

	/**
	 * The descriptions of the representation for a story model; none for anything else.
	 */
	public Object[] getChildren(Object parent) {
		if (parent instanceof IStoryModel)
			return ((IStoryModel) parent).getData().getDescriptions(rep).toArray();
		return emptyArray;
	}

	public Object getParent(Object element) {
		return element instanceof Element ? ((Element) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	/**
	 * Takes the editor from a new input that is one.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof IStoryEditor)
			editor = (IStoryEditor) newInput;
	}

	/**
	 * Wraps a part of the parent as a child of type 0.
	 */
	protected Element makeChild(Object parent, Object element) {
		return makeChild(0, parent, element);
	}

	protected Element makeChild(int type, Object parent, Object element) {
		return new Element(type, parent, element);
	}

	/**
	 * Whether the object is a child whose part is of the given class.
	 */
	protected boolean isElement(Object obj, Class<?> cls) {
		return obj instanceof Element && cls.isInstance(((Element) obj).getElement());
	}

	/**
	 * Whether the object is a child of the given type.
	 */
	protected boolean isElement(Object obj, int type) {
		return obj instanceof Element && ((Element) obj).getType() == type;
	}

	/**
	 * A part of a tree element shown as its child, with a type that subclasses choose. Children
	 * are equal when their types, parents and parts are.
	 */
	public static class Element {

		private final int type;
		private final Object parent;
		private final Object element;

		public Element(int type, Object parent, Object element) {
			this.type = type;
			this.parent = parent;
			this.element = element;
		}

		public int getType() {
			return type;
		}

		public Object getParent() {
			return parent;
		}

		public Object getElement() {
			return element;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Element))
				return false;
			Element other = (Element) obj;
			return type == other.type && Objects.equals(parent, other.parent)
					&& Objects.equals(element, other.element);
		}

		@Override
		public int hashCode() {
			return Objects.hash(type, parent, element);
		}
	}
}
