package edu.mit.story.ui.viewers;

import edu.mit.story.core.desc.IDesc;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Compares the elements of viewers on story models. A description is replaced by a new instance
 * whenever it changes, so two descriptions are the same element when they have the same id and
 * representation; other elements compare by their own equals.
 */
public class StoryElementComparer implements IElementComparer {

	private static StoryElementComparer instance = null;

	public static StoryElementComparer getInstance() {
		if (instance == null)
			instance = new StoryElementComparer();
		return instance;
	}

	protected StoryElementComparer() {
	}

	public boolean equals(Object a, Object b) {
		if (a instanceof IDesc && b instanceof IDesc) {
			IDesc one = (IDesc) a;
			IDesc two = (IDesc) b;
			return one.getID() == two.getID() && one.getRep().equals(two.getRep());
		}
		return (a == null) ? b == null : a.equals(b);
	}

	public int hashCode(Object element) {
		if (element instanceof IDesc)
			return Long.hashCode(((IDesc) element).getID());
		return (element == null) ? 0 : element.hashCode();
	}
}
