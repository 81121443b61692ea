/*
 * Shows moves in a story editor tree, each move expanding into its functions as the current story
 * data holds them. Rows below that are handed to a private FunctionContentProvider built for the
 * same editor, so function, instance and segment rows expand as they do in the function view.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.move.IMove;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.LinkedList;
import java.util.List;

public class MoveContentProvider extends StoryEditorContentProvider {

	protected final FunctionContentProvider functionCP;
	
	public MoveContentProvider(IStoryEditor editor) {
		super(MoveRep.getInstance(), editor, "(no moves)");
		functionCP = new FunctionContentProvider(editor);
	}
	
	@Override
	public boolean hasChildren(Object element) {
		
		// Any description reports children, so descriptions of every type show an expander here.
		if (element instanceof IDesc) {
			return true;
		}
		
		if (element instanceof IMove) {
			return true;
		}
		
		if (super.hasChildren(element)) return true;
		
		// Rows the base provider cannot expand are asked of the function provider, which knows
		// about functions and their instances.
		return functionCP.hasChildren(element);
	}
	
	@Override
	public Object[] getChildren(Object parent) {
		
		Object[] defaultChildren = super.getChildren(parent);
		
		Object data = parent; 
		
		if (data instanceof IDesc) {
			IDesc desc = (IDesc)data;
			data = desc.getData();
		}
		
		if (data instanceof IMove) {
			IMove move = (IMove)data;
			
			// The move's functions as the model holds them now; an edited function keeps its id.
			IStoryData now = getStoryEditor().getStoryModel().getData();
			List<Object> children = new LinkedList<Object>();
			for (IDesc child : move.getFunctions()) {
				// Ids that no longer resolve in the current data are skipped, so a deleted
				// function drops out instead of adding a null row.
				IDesc function = now.getDescription(child.getID());
				if (function != null) children.add(function);
			}
			// Expects a non-null array from the base provider for a move row.
			for (Object child : defaultChildren) {
				children.add(child);
			}
			return children.toArray();
		}
		
		// Other rows use the base provider's children when there are any; a null or empty result
		// falls through to the function provider.
		if (defaultChildren!=null && defaultChildren.length>0) return defaultChildren;
		
		return functionCP.getChildren(parent);
	}
}
