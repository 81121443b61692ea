/*
 * Shows context relations in a story editor tree, expanding each relation into one child node per
 * argument followed by whatever children the inherited provider gives. Both methods unwrap a
 * description to its data before testing the type, so a relation is handled the same way whether
 * it arrives bare or wrapped in a description.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

public class ContextRelationContentProvider extends StoryEditorContentProvider {

	// child types
	public static final int CHILD_TYPE_ARG = 1;
	
	public ContextRelationContentProvider(IStoryEditor editor) {
		super(ContextRelationRep.getInstance(), editor, "(no relations)");
	}
	
	@Override
	public boolean hasChildren(Object element) {
		
		if (element instanceof IDesc) element = ((IDesc)element).getData();
		
		// A relation always reports children, even when its argument list is empty and the base
		// provider adds none, so its expander may open onto nothing.
		if (element instanceof IContextRelation) {
			return true;
		}
		return super.hasChildren(element);
	}
	
	@Override
	public Object[] getChildren(Object parent) {
		Object[] defaultChildren = super.getChildren(parent);
		
		Object element = parent;
		
		if (element instanceof IDesc) {
			IDesc d = (IDesc)element;
			element = d.getData();
		}
		
		if (element instanceof IContextRelation) {
			IContextRelation relation = (IContextRelation)element;
			// Capacity covers the arguments plus one; the list still grows if the inherited
			// children are more.
			List<Object> children = new ArrayList<Object>(1+relation.getArguments().size());
			
			for (IContextArg arg : relation.getArguments()) {
				// Children are built from the original parent, not the unwrapped relation, so each
				// argument node keeps the description as its parent.
				children.add(makeChild(CHILD_TYPE_ARG, parent, arg));
			}
			
			if (defaultChildren!=null) {
				for (Object child : defaultChildren) {
					children.add(child);
				}
			}
			
			return children.toArray();
		}
		
		return defaultChildren;
	}
}
