package edu.mit.story.ui.content;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The tree of a representation: its root is the representation of the input {@link IHasRep};
 * the children of a representation are either its subtypes (the registered representations that
 * have it as an antecedent) or its supertypes (its antecedents).
 */
public class RepContentProvider implements ITreeContentProvider {

	private boolean providingSubtree = true;

	/**
	 * Whether the children are the subtypes rather than the supertypes.
	 */
	public boolean isProvidingSubtree() {
		return providingSubtree;
	}

	public void setProvidingSubtree(boolean value) {
		providingSubtree = value;
	}

	public Object[] getElements(Object input) {
		IRep rep = input instanceof IHasRep ? ((IHasRep) input).getRep() : null;
		return rep == null ? new Object[0] : new Object[] { rep };
	}

	public Object[] getChildren(Object parent) {
		if (!(parent instanceof IRep))
			return new Object[0];
		IRep rep = (IRep) parent;
		if (!providingSubtree)
			return rep.getAntecedents().toArray();
		List<IRep> result = new ArrayList<IRep>();
		for (IRep other : StoryPlugin.getDefault().getRepManager().getDescriptors())
			if (other.getAntecedents().contains(rep))
				result.add(other);
		return result.toArray();
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
