/*
 * Shows a jpropbank Label by its name(), leaving other elements to LabelProvider's default text;
 * getInstance builds one shared instance lazily.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.Label;

import org.eclipse.jface.viewers.LabelProvider;

public class LabelLabelProvider extends LabelProvider {

	private static LabelLabelProvider instance = null;

	public static LabelLabelProvider getInstance() {
		if (instance == null) instance = new LabelLabelProvider();
		return instance;
	}
	
	protected LabelLabelProvider() {
		super();
	}
	
	@Override
	public String getText(Object element) {
		if (element instanceof Label) {
			Label label = (Label)element;
			return label.name();
		}
		
		// fall through
		return super.getText(element);
	}
	
}
