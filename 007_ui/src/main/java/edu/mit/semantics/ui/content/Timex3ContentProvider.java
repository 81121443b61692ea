/*
 * Shows time expressions in a story editor tree, expanding each one into nodes for whichever of
 * modifier, function, quantifier and frequency are set, followed by the inherited children.
 * hasChildren and getChildren test the same four conditions, so an expression with none set has
 * only the base provider's children. A description given as viewer input is shown as its single
 * time expression.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

public class Timex3ContentProvider extends StoryEditorContentProvider {

	// child types
	public static final int CHILD_TYPE_QUANTIFIER = 1;
	public static final int CHILD_TYPE_FREQUENCY = 2;
	
	public Timex3ContentProvider(IStoryEditor editor) {
		super(Timex3Rep.getInstance(), editor, "(no time expressions)");
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof IDesc) {
			element = ((IDesc)element).getData();
		}
		
		if (element instanceof ITimex3) {
			ITimex3 timex = (ITimex3)element;

			// A field counts as set when it differs from NONE for the two enums and is non-null
			// for quantifier and frequency.
			if (timex.getModifier()!= ITimex3.Mod.NONE) return true;
			if (timex.getFunction()!=ITimex3.Function.NONE) return true;
			if (timex.getQuantifier()!=null) return true;
			if (timex.getFrequency()!=null) return true;
		}
		return super.hasChildren(element);
	}
	
	@Override
	public Object[] getChildren(Object element) {
		Object[] defaultChildren = super.getChildren(element);
		
		Object parent = element;
		if (parent instanceof IDesc) {
			IDesc desc = (IDesc)parent;
			// The cast throws ClassCastException if the description holds something other than a
			// time expression.
			parent = (ITimex3)desc.getData();
		}
		
		
		if (parent instanceof ITimex3) {
			ITimex3 timex = (ITimex3)parent;
			// At most four own children, one per optional field.
			List<Object> children = new ArrayList<Object>(4);

			// Modifier and function use untyped children, while quantifier and frequency get the
			// type tags declared above.
			if (timex.getModifier()!=ITimex3.Mod.NONE) { children.add(makeChild(element, timex.getModifier())); }
			
			if (timex.getFunction()!= ITimex3.Function.NONE) { children.add(makeChild(element, timex.getFunction())); }
			
			if (timex.getQuantifier()!=null) { children.add(makeChild(CHILD_TYPE_QUANTIFIER, element, timex.getQuantifier())); }
			
			if (timex.getFrequency()!=null) { children.add(makeChild(CHILD_TYPE_FREQUENCY, element, timex.getFrequency())); }
			
			if (defaultChildren!=null) {
				for (Object child : defaultChildren) {
					children.add(child);
				}
			}
	
			return children.toArray();
		}
		
		return defaultChildren;
	}
	
	@Override
	public Object[] getElements(Object input) {
		if (input instanceof IDesc) {
			IDesc desc = (IDesc)input;
			// The description's data itself becomes the only root, in place of what the base
			// provider would list.
			return new Object[] { desc.getData() };
		}
		return super.getElements(input);
	}
}
