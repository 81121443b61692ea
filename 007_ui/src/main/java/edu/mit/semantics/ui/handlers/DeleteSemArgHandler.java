/*
 * Removes one argument from a semantic role that is picked as a single element in the story
 * editor's tree, and the way it does so depends on the element's parent. When the parent is a
 * stored description, the old role's argument list is copied without that argument, and a new role
 * is built from the old role's other fields. The new role then replaces the description through a
 * change on the story model. When the parent is an editable role model, the argument model is
 * removed from that model's list. Any other parent raises IllegalArgumentException.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteSemArgHandler extends AbstractHandler {

	// ------------------
	// Instances 
	// ------------------
	
	/**
	 * Constructor 
	 */
	public DeleteSemArgHandler() {
		super();
	}
	
	// ------------------
	// IHandler Methods
	// ------------------

	/**
	 * @see IHandler#execute(ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event)
			throws ExecutionException {
		// extract selection
		ISelection currentSelection = HandlerUtil
				.getCurrentSelection(event);
		StoryEditorContentProvider.Element modelElement = SelectionUtils.extractSingle(
				currentSelection, StoryEditorContentProvider.Element.class);
		// A selection that is empty, or that is not a single editor element, makes the command do
		// nothing.
		if (modelElement == null) {
			return null;
		}
		// handle single selection
		if (modelElement.getParent() instanceof IDesc) {
			// the argument belongs to a stored description
			IDesc oldDesc = (IDesc) modelElement.getParent();
			ISemArg arg = (ISemArg) modelElement.getElement();
			// get editor
			IStoryEditor editor = (IStoryEditor)
					HandlerUtil.getActiveEditor(event);
			// timing for this operation
			ITiming timing = new Timing("user", true);
			// get current data & clone
			ISemRole oldData = (ISemRole)oldDesc.getData();
			// The argument list is copied so that the old role, which the description still holds,
			// keeps its full list. Only the new role gets the shorter one. remove drops only the
			// first equal entry, so any duplicate of the argument stays in the list.
			List<ISemArg> newArgs = new ArrayList<>(
					oldData.getArguments());
			newArgs.remove(arg);
			// create new bundle of data
			ISemRole newData = new SemRole(
					oldData.getRoleset(), 
					oldData.getParse(),
					oldData.getTerminal(), 
					oldData.getForm(), 
					oldData.getTense(),
					oldData.getAspect(),
					oldData.isThirdPerson(), 
					oldData.isActive(), 
					newArgs);
			// create and apply the change 
			IHasPosition p = newData.calculatePosition();
			// The position is computed from the new data, not taken from the old description. The
			// timing marks this change as made by the user.
			ChangeUtils.edit(this, editor.getStoryModel(),
					SemRoleRep.getInstance(), p, newData,
					timing, oldDesc);
			return null;
		} else if (modelElement.getParent() instanceof ISemRoleModel) {
			ISemRoleModel semModel = (ISemRoleModel)
					modelElement.getParent();
			// In this branch the argument model is removed straight from the model's live list,
			// with no change record or timing.
			semModel.getArgumentModels().remove(
					modelElement.getElement());
			return null;
		} else {
			throw new IllegalArgumentException();
		}
	}
}
