/*
 * Gives labels and icons for coreference tree elements, which may arrive as an IDescModel wrapper,
 * a description, or raw data. Both methods unwrap in the same order: the IDescModel to its desc,
 * then the IDesc to its data. The type of what remains picks the result: a group shows its name
 * and an expression shows its display text, each with the description ID. Anything else is handed
 * to the parent provider as the unwrapped data.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class CoreferenceLabelProvider extends StoryModelLabelProvider {

	private Image corefImg, refexpImg;
	
	public CoreferenceLabelProvider(IStoryEditor editor) {
		super(editor);
	}
	
	@Override
	public StyledString getStyledText(Object element) {
		
		Object data = element;
		if (data instanceof IDescModel) {
			IDescModel model = (IDescModel)data;
			data = model.getDesc();
		}
		
		// Stays -1 when the element was raw data rather than a description, so no real description
		// ID is available.
		long id = -1L;
		if (data instanceof IDesc) {
			IDesc d = (IDesc)data;
			data = d.getData();
			id = d.getID();
		}
		
		if (data instanceof ICoref) {
			ICoref coref = (ICoref)data;
			StyledString result = new StyledString();
			result.append(coref.getName());
			appendID(result, id);
			
			// Merge tags are added only when the element itself is a description; a group reached
			// through an IDescModel wrapper gets none.
			if (element instanceof IDesc) {
				appendMergeTags(result, (IDesc)element);
			}
			
			return result;
		}
		
		else if (data instanceof IRefExp) {
			IRefExp refexp = (IRefExp)data;
			StyledString result = new StyledString();
			result.append(refexp.getDisplayText());
			return appendID(result, id);
		}
		
		return super.getStyledText(data);
		
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDescModel) {
			IDescModel model = (IDescModel)element;
			element = model.getDesc();
		}
		
		if (element instanceof IDesc) {
			IDesc d = (IDesc)element;
			element = d.getData();
		}
		
		if (element instanceof ICoref) {
			return getCorefImage();
		}
		else if (element instanceof IRefExp) {
			return getRefExpImage();
		}
		
		return super.getImage(element);
	}
	
	protected Image getCorefImage() {
		// Images are fetched from the plugin registry on first use and then served from the cached
		// fields.
		if (corefImg == null) {
			corefImg = DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/referent.gif");
		}
		return corefImg;
	}
	
	protected Image getRefExpImage() {
		if (refexpImg == null) {
			refexpImg = DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/reference.gif");
		}
		return refexpImg;
	}

}
