/*
 * Supplies styled text and icons for functions and the objects shown beneath them: function descs,
 * bare functions, function instances and segments. An IDesc of the function representation is
 * unwrapped so that the function-specific checks see its data. Each recognised class gets its own
 * label form and icon, and anything else goes to StoryModelLabelProvider. Icons are looked up by
 * key on first use and cached in fields.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.FunctionTag;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.semantics.core.rep.function.IFunctionTag;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * <p>Labels functions and related aspects.</p>
 * @see FunctionDisplayText
 */
public class FunctionLabelProvider extends StoryModelLabelProvider {
	
	protected Image funcImg;
	protected Image instImg;
	protected Image segImg;
	
	public FunctionLabelProvider(IStoryEditor editor) {
		super(editor);
	}
	
	@Override
	public StyledString getStyledText(Object element) {
		// get IFunction from IDesc
		Object data = element;
		long id = -1;
		if (data instanceof IDesc) {
			IDesc desc = data instanceof IDesc ? (IDesc)data : null;
			// An IDesc of another representation keeps data as the desc itself and so reaches the
			// superclass unchanged.
			if (FunctionRep.getInstance().isType(desc)) {
				id = desc.getID();
				data = desc.getData();
			}
		}
		// labels
		if (data instanceof IFunction) {
			IFunction function = (IFunction)data;
			IFunctionTag tag = function.getFunctionTag();
			StyledString result = new StyledString();
			result.append(FunctionTag.serialize(tag));
			appendID(result, id);
			// Merge tags are read from the original element only when it was the wrapping IDesc.
			if (element instanceof IDesc) appendMergeTags(result, (IDesc)element);
			return result;
		}
		if (data instanceof IFunctionInstance) {
			IFunctionInstance inst = (IFunctionInstance)data;
			StyledString result = new StyledString();
			// Instances other than ACTUAL are prefixed with their type name in counter style,
			// giving "<type name>: <instance text>"; an ACTUAL instance shows its text alone.
			if (!(inst.getInstanceType() == IFunctionInstance.InstanceType.ACTUAL)) {
				result.append(inst.getInstanceType().getName(), StyledString.COUNTER_STYLER);
				result.append(": ", StyledString.COUNTER_STYLER);
			}
			result.append(inst.getDisplayText());
			return result;
		}
		if (data instanceof ISegment) {
			ISegment segment = (ISegment)data;
			return new StyledString(segment.getDisplayText());
		}
		// fall through
		return super.getStyledText(data);
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc && FunctionRep.getInstance().isType((IDesc)element)) {
			return getFunctionImage();
		}
		
		if (element instanceof IFunction) return getFunctionImage();
		if (element instanceof IFunctionInstance) return getInstanceImage();
		// Icon choice mirrors the text branches: function (wrapped or bare), instance, segment,
		// then the superclass.
		if (element instanceof ISegment) return getSegmentImg();
		
		return super.getImage(element);
	}
	
	protected Image getFunctionImage() {
		if (funcImg == null) {
			funcImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/timelink.gif");
		}
		return funcImg;
	}
	
	protected Image getInstanceImage() {
		if (instImg == null) {
			instImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/part.gif");
		}
		return instImg;
	}
	
	protected Image getSegmentImg() {
		if (segImg == null) {
			// Segments use the icon registered under the "feature" key.
			segImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/feature.gif");
		}
		return segImg;
	}

}
