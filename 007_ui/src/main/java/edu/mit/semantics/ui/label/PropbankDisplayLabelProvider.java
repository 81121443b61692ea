/*
 * Shows a PropBank roleset by its ID, as styled cell text and as plain text through getText, via
 * one lazily created shared instance; other elements are shown by toString and no element has an
 * icon.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.frames.IRoleset;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class PropbankDisplayLabelProvider extends StyledCellLabelProvider implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider  {

	private static PropbankDisplayLabelProvider instance = null;

	public static PropbankDisplayLabelProvider getInstance() {
		if (instance == null) instance = new PropbankDisplayLabelProvider();
		return instance;
	}
	
	protected PropbankDisplayLabelProvider() {
		super();
	}
	
	public StyledString getStyledText(Object element) {
		if (element instanceof IRoleset) {
			return getStyledText((IRoleset)element);
		}

		// fall through
		return new StyledString(element.toString());
	}

	protected StyledString getStyledText(IRoleset roleset) {
		StyledString result = new StyledString();
		// Only the roleset ID appears, with no styling.
		result.append(roleset.getID());
		return result;
	}

	public Image getImage(Object element) {
		return null;
	}
	
	public String getText(Object element) {
		// Plain text is derived from the styled text, so both forms match.
		StyledString result = getStyledText(element);
		return result == null ? "" : result.toString();
	}
	
}
