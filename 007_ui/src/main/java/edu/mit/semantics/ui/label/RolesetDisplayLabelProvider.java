package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.frames.IRole;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the roles of a roleset as "label - description", e.g. "ARG0 - giver".
 */
public class RolesetDisplayLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IRole)
			return getRoleText((IRole) element);
		return super.getText(element);
	}

	/**
	 * The label, with the feature if there is one, and the description of the role.
	 */
	public static String getRoleText(IRole role) {
		String label = role.getFeature().length() == 0 ? role.getLabel() : role.getLabel() + "-" + role.getFeature();
		return label + " - " + role.getDescription();
	}
}
