/*
 * Supplies a flat list of argument labels for a viewer: for a roleset, its own roles followed by
 * three fixed labels, and for any other input every Label value. One shared instance is created
 * lazily through getInstance.
 */
package edu.mit.semantics.ui.content;

import edu.mit.jpropbank.Label;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LabelContentProvider implements IStructuredContentProvider {

	private static LabelContentProvider instance = null;
	
	public static LabelContentProvider getInstance() {
		if (instance==null) instance = new LabelContentProvider();
		return instance;
	}
	
	protected LabelContentProvider() {
		
	}
	
	public Object[] getElements(Object input) {
		if (input instanceof IRoleset) {
			IRoleset roleset = (IRoleset)input;
			List<IRole> roles = roleset.getRoles();
			// Three extra slots hold ARGA, ARGM and rel; a roleset with 2 roles gives an array of
			// 5, roles at indices 0 and 1 and the fixed labels at 2 to 4.
			Object[] result = new Object[roles.size()+3];
			int idx=0;
			for (IRole role : roles) {
				result[idx++] = role;
			}
			result[idx++] = Label.ARGA;
			result[idx++] = Label.ARGM;
			result[idx++] = Label.rel;
			return result;
		} else {
			return Label.values();
		}
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
