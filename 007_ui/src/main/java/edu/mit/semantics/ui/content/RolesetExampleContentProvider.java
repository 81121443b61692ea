package edu.mit.semantics.ui.content;

import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.semantics.core.rep.semrole.ISemRole;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/** A content provider representing examples of a roleset.
 *  Using it with a TreeViewer will reveal those examples.
 *  Using it with a table viewer will show a simple list.
 */ 
public class RolesetExampleContentProvider implements ITreeContentProvider {

	/**
	 * A semantic role's children are the examples of its roleset; other elements yield null.
	 */
	public Object[] getChildren(Object parent) {
		if (parent instanceof ISemRole) {
			ISemRole semrole = (ISemRole)parent;
			IRoleset roleset = semrole.getRoleset();
			return roleset.getExamples().toArray();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof ISemRole) {
			ISemRole semrole = (ISemRole) element;
			return (!semrole.getRoleset().getExamples().isEmpty());
		}
		return false;
	}

	/**
	 * As a flat list, the input must itself be a semantic role.
	 */
	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public void dispose() {
		
	}

	public Object getParent(Object element) {
		return null;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
