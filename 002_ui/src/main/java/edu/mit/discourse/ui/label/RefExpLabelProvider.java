/*
 * Gives labels and icons for referential expressions and referent properties in a tree. A
 * description is unwrapped to its data and its ID is kept. Expressions show their display text and
 * ID. Properties show their type name, a space, their display text and ID. Merge tags follow only
 * when the element was a description, and other elements go to the parent provider.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class RefExpLabelProvider extends StoryModelLabelProvider {

	protected Image refImg, propImg;
	
	public RefExpLabelProvider(IStoryEditor editor) { super(editor); }

	@Override
	public StyledString getStyledText(Object element) {
		// Stays -1 when the element is raw data rather than a description.
		long id = -1L;
		Object data = element;
		if (data instanceof IDesc) {
			IDesc d = (IDesc)data;
			id = d.getID();
			data = d.getData();
		}
		
		if (data instanceof IRefExp) {
			IRefExp refexp = (IRefExp)data;
			StyledString result = new StyledString();
			result.append(refexp.getDisplayText());
			appendID(result, id);
			if (element instanceof IDesc) {
				appendMergeTags(result, (IDesc)element);
			}
			return result;
		}

		else if (data instanceof IReferentProperty) {
			IReferentProperty prop = (IReferentProperty)data;
			StyledString result = new StyledString();
			// An UNKNOWN property type is drawn with TAG_STYLER and any other type with the
			// counter style, so unknown types stand apart from known ones.
			StyledString.Styler styler = (prop.getType() == PropertyType.UNKNOWN) ? TAG_STYLER : StyledString.COUNTER_STYLER;
			result.append(prop.getType().getName(), styler);
			result.append(' ');
			result.append(prop.getDisplayText());
			appendID(result, id);
			if (element instanceof IDesc) {
				appendMergeTags(result, (IDesc)element);
			}
			return result;
		}

		return super.getStyledText(data);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc) {
			IDesc desc = (IDesc)element;
			element = desc.getData();
		}

		if (element instanceof IRefExp) {
			return getRefExpImage();
		}
		else if (element instanceof IReferentProperty) {
			return getPropertyImage();
		}

		return super.getImage(element);
	}

	protected Image getRefExpImage() {
		// Both images are looked up once in the plugin registry and then served from these fields.
		if (refImg == null) {
			refImg = DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/reference.gif");
		}
		return refImg;
	}

	protected Image getPropertyImage() {
		if (propImg == null) {
			propImg = DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/refprop.gif");
		}
		return propImg;
	}
}
