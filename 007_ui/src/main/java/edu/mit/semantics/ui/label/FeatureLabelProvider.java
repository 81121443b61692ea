/*
 * Turns PropBank Feature values into text of the form "name - description" through one shared
 * instance created on the first getInstance call; other elements get LabelProvider's default text.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.Feature;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * <p>Labels conceptual features (from PropBank).</p>
 */
public class FeatureLabelProvider extends LabelProvider {

	private static FeatureLabelProvider instance = null;

	public static FeatureLabelProvider getInstance() {
		if (instance == null) instance = new FeatureLabelProvider();
		return instance;
	}
	
	protected FeatureLabelProvider() {
		super();
	}
	
	@Override
	public String getText(Object element) {
		if (element instanceof Feature) {
			Feature feature = (Feature)element;
			return feature.name() + " - " + feature.getDescription();
		}
		
		// fall through
		return super.getText(element);
	}
	
}
