/*
 * Moves the selected referring expressions into a coreference relation chosen in a dialog, or
 * builds a new relation from them. Every selected item must be a referring expression, or nothing
 * happens. If the dialog returns a description, each expression becomes a move change toward that
 * target, and the change goes to the editor's story model. If it returns a string, a new
 * coreference with that name is created from all selected expressions and added as a model edit.
 */
package edu.mit.discourse.ui.handlers;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.coref.changes.MoveRefexpModelChange;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.ui.dialogs.CorefSelectionDialog;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class MoveRefExpHandler extends AbstractHandler {

  public static final String COMMAND_ID = 
      "edu.mit.discourse.ui.commands.moveRefexp";

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    List<IDesc> descs = SelectionUtils.extractAll(selection, IDesc.class);
    if (descs.isEmpty())
      return null;
    // only referring expressions can be moved
    for (IDesc desc : descs) {
      // A single non-expression cancels the whole command, so mixed selections do nothing.
      if (!RefExpRep.getInstance().isType(desc)) {
        return null;
      }
    }
    IStoryEditor editor  = (IStoryEditor)HandlerUtil.getActiveEditor(event);
    // The source is set only for a one-item selection. With three items it stays null, which later
    // selects the branch that builds three move changes.
    IDesc refexpSource = descs.size() == 1 ? descs.get(0) : null;
    IDesc refexpTarget = null;
    // The dialog's result type chooses the branch: null ends the command, a description is the
    // target relation, and a string is the name of a new one.
    Object dialogReturn = CorefSelectionDialog.open(editor, null, null, 
        refexpSource);
    if (dialogReturn == null)
      return null;
    if (dialogReturn instanceof IDesc){
      refexpTarget = (IDesc)dialogReturn;
      IModelChange change;
      if (refexpSource == null) {
        List<IModelChange> changes = new ArrayList<IModelChange>(descs.size());
        for (IDesc refexp : descs) {
          changes.add(new MoveRefexpModelChange(refexpTarget, refexp));
        }
        // The move changes are grouped so that they are applied to the model as one change.
        change = new CompositeModelChange(changes);
      } else {
        change = new MoveRefexpModelChange(refexpTarget, refexpSource);
      }
      editor.getStoryModel().applyChange(this, change, false);
      return null;
    }
    if (dialogReturn instanceof String) {
      String name = (String)dialogReturn;
      // The new relation holds every selected expression; its position comes from
      // calculatePosition, and the edit is timed as a user edit.
      ICoref coref = new Coref(name, descs);
      ITiming editTime = new Timing("user", true);
      ChangeUtils.createModelEdit(this, editor.getStoryModel(), 
          CorefRep.getInstance(), coref.calculatePosition(), coref,
          editTime, null);
      return null;
    }
    // Any other return type from the dialog is ignored.
    return null;
  }

}
