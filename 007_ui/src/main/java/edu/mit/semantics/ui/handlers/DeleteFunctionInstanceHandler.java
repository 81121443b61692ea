/*
 * Removes one selected instance from a function description in the story model. execute reads a
 * single content-provider element from the selection, treating its parent as the stored function
 * description and the element as the instance to drop. It builds a new Function with the same tag
 * and the remaining instances, then passes it to ChangeUtils.edit with a user timing and the old
 * description.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.semantics.core.rep.function.Function;
import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteFunctionInstanceHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        StoryEditorContentProvider.Element element = 
            SelectionUtils.extractSingle(currentSelection, StoryEditorContentProvider.Element.class);
        if (element == null) return null;
        
        IDesc oldDesc = (IDesc) element.getParent();
        IFunctionInstance instance = (IFunctionInstance) element.getElement();
        IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
        ITiming timing = new Timing("user", true);
        IFunction oldFunction = (IFunction) oldDesc.getData();
        // The instances are copied into a new set so the stored function is left as is; no minimum
        // count is enforced, so a function can be left with zero instances and is still edited
        // rather than removed.
        Set<IFunctionInstance> newInstances = new HashSet<IFunctionInstance>(oldFunction.getInstances());
        newInstances.remove(instance);
        IFunction data = new Function(oldFunction.getFunctionTag(), newInstances);
        // The position is recomputed from the remaining instances, so it can shrink once the
        // removed instance no longer counts.
        IHasPosition p = data.calculatePosition();
        ChangeUtils.edit(this, editor.getStoryModel(), FunctionRep.getInstance(), p, data, timing, oldDesc);
        return null;
    }

}
