package edu.mit.discourse.ui.content;

import edu.mit.discourse.ui.relprops.IRelPropDescriptor;
import edu.mit.discourse.ui.relprops.IRelPropManager;
import edu.mit.discourse.ui.relprops.IRelPropValue;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The relation property descriptors of a manager, their values under them and the ids of the
 * properties each value leads to under the value.
 */
public class RelPropContentProvider implements ITreeContentProvider {

	private static final Object[] none = new Object[0];

	public Object[] getElements(Object input) {
		return input instanceof IRelPropManager ? ((IRelPropManager) input).getDescriptors().toArray() : none;
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof IRelPropDescriptor)
			return ((IRelPropDescriptor) parent).getValues().toArray();
		if (parent instanceof IRelPropValue)
			return ((IRelPropValue) parent).getResultIDs().toArray();
		return none;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
