/*
 * Labels IndicationType values in JFace viewers with their own description, using one shared,
 * lazily created instance.
 */
package nil.ucm.indications2.ui.label;

import nil.ucm.indications2.core.rep.IndicationType;

import org.eclipse.jface.viewers.LabelProvider;

public class IndicationTypeLabelProvider extends LabelProvider {
	private static IndicationTypeLabelProvider instance = null;
	public static IndicationTypeLabelProvider getInstance() {
		if (instance == null) {
			instance = new IndicationTypeLabelProvider();
		}
		return instance;
	}

	protected IndicationTypeLabelProvider() {
		super();
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IndicationType) {
			IndicationType type = (IndicationType)element;
			return type.getDescription();
		}
		// Other elements get LabelProvider's default text.
		return super.getText(element);
	}
}
