/*
 * Gives list text for PropBank rolesets and their roles, for use through one shared instance.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels rolesets as "id - name" and their roles as "label - description".
 */
public class RoleSetLabelProvider extends LabelProvider {

	/**
	 * Created on the first call to getInstance and then reused.
	 */
	private static RoleSetLabelProvider instance = null;

	public static RoleSetLabelProvider getInstance() {
		if (instance == null)
			instance = new RoleSetLabelProvider();
		return instance;
	}

	protected RoleSetLabelProvider() {
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IRoleset) {
			IRoleset roleset = (IRoleset) element;
			return roleset.getID() + " - " + roleset.getName();
		}
		// Roles use the same text as RolesetDisplayLabelProvider, so both viewers agree.
		if (element instanceof IRole)
			return RolesetDisplayLabelProvider.getRoleText((IRole) element);
		// A null element gives an empty string instead of falling to the superclass.
		return element == null ? "" : super.getText(element);
	}
}
