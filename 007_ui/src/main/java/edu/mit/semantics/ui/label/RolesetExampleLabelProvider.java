/*
 * Renders every example of a roleset as one styled line for a cell viewer: each argument's label,
 * followed, when the roleset defines that role, by the role's description in the qualifier style.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.frames.IExample;
import edu.mit.jpropbank.frames.IExampleArg;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Shows the examples of a roleset, one a line: the arguments each marks, in order, with the
 * descriptions of their roles.
 */
public class RolesetExampleLabelProvider extends BaseLabelProvider implements
		DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public StyledString getStyledText(Object element) {
		// Anything that is not a roleset is shown by its toString, and null is shown as empty
		// text.
		if (!(element instanceof IRoleset))
			return new StyledString(element == null ? "" : element.toString());
		IRoleset roleset = (IRoleset) element;
		if (roleset.getExamples().isEmpty())
			return new StyledString("(no examples)", StyledString.QUALIFIER_STYLER);
		StyledString result = new StyledString();
		for (IExample example : roleset.getExamples()) {
			for (IExampleArg arg : example.getArguments()) {
				// The label carries its feature after a hyphen when one is set, for example
				// "ARGM-TMP".
				String label = arg.getFeature().length() == 0 ? arg.getLabel() : arg.getLabel() + "-" + arg.getFeature();
				result.append(label);
				// Null when the roleset has no role with this label and feature, in which case
				// only the label is written.
				IRole role = roleset.getRole(arg.getLabel(), arg.getFeature());
				if (role != null)
					result.append(" (" + role.getDescription() + ")", StyledString.QUALIFIER_STYLER);
				result.append(' ');
			}
			// Each example ends with a newline, and each argument with a space, so the text always
			// ends with a line break.
			result.append('\n');
		}
		return result;
	}

	public Image getImage(Object element) {
		// No icons are drawn for examples.
		return null;
	}
}
