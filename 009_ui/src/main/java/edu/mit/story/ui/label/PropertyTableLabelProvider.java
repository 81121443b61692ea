package edu.mit.story.ui.label;

import edu.mit.story.core.property.IProperty;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels the rows of a property table: column 0 an icon, column 1 the key, column 2 the value.
 */
public class PropertyTableLabelProvider extends CellLabelProvider {

	@Override
	public void update(ViewerCell cell) {
		if (!(cell.getElement() instanceof IProperty))
			return;
		IProperty property = (IProperty) cell.getElement();
		switch (cell.getColumnIndex()) {
		case 0:
			cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT));
			break;
		case 1:
			cell.setText(property.getKey());
			break;
		default:
			cell.setText(property.getValue());
		}
	}
}
