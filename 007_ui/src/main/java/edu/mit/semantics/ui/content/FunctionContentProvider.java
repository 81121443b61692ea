/*
 * Shows functions in a story editor tree as up to three levels: a function, its instances, and
 * each instance's segments when there are several. Descriptions are unwrapped to their data first;
 * instances are wrapped in Element nodes by makeChild, and both methods recognise them again with
 * isElement before reading the segments.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.LinkedList;
import java.util.List;

public class FunctionContentProvider extends StoryEditorContentProvider {

	public FunctionContentProvider(IStoryEditor input) {
		super(FunctionRep.getInstance(), input, "(no functions)");
	}

	@Override
	public boolean hasChildren(Object element) {
		// Inherited children are checked first, so a function with no instances still expands if
		// the base provider supplies rows.
		if (super.hasChildren(element)) return true;
		Object data = element;
		if (data instanceof IDesc) {
			IDesc desc = (IDesc)data;
			data = desc.getData();
		}

		if (data instanceof IFunction) {
			IFunction func = (IFunction)data;
			return (!func.getInstances().isEmpty());
		}

		if (isElement(data,IFunctionInstance.class)) {
			Element e = (Element)data;
			IFunctionInstance instance = (IFunctionInstance)e.getElement();

			// A single segment is treated as the instance itself, so only instances with two or
			// more segments expand; getChildren matches this by returning the empty array for one
			// segment.
			if (instance.getSegments().size()>1) return true;
			
			return false;
		}

		return super.hasChildren(element);
	}

	@Override
	public Object[] getChildren(Object parent) {
		Object[] defaultChildren = super.getChildren(parent);

		Object element = parent;
		if (element instanceof IDesc) {
			IDesc desc = (IDesc)element;
			element = desc.getData();
		}

		if (element instanceof IFunction) {
			IFunction func = (IFunction)element;

			List<Object> children = new LinkedList<Object>();

			for (IFunctionInstance instance : func.getInstances()) {
				// Instance nodes come first, ahead of the inherited rows.
				children.add(makeChild(parent,instance));
			}

			if (defaultChildren!=null) {
				for (Object child : defaultChildren) {
					children.add(child);
				}
			}

			return children.toArray();
		}

		if (isElement(element,IFunctionInstance.class)) {
			Element e = (Element)element;
			IFunctionInstance instance = (IFunctionInstance)e.getElement();
			if (instance.getSegments().size()==1) return emptyArray;
			// Segments are returned as they are, not wrapped, so asking whether one has children
			// falls through to the base provider.
			return instance.getSegments().toArray();
		}

		return defaultChildren;
	}
}
