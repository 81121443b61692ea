/*
 * Groups two or more selected tokens into a multi-word expression. It builds a collocation from
 * the tokens and wraps it in a new description. That description carries user-specified origin and
 * user timing metadata and is added to the story model in one change.
 */
package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateMWEHandler extends AbstractHandler {
	
	@Override
	public void setEnabled(Object context) {
		// Enabled only with more than one selected token, matching the two-token minimum that
		// execute checks.
		if(context instanceof IEvaluationContext) {
			IEvaluationContext evalContext = (IEvaluationContext) context;
			Object value = evalContext.getVariable("activeEditor");
			if(value instanceof IStoryEditor) {
				IStoryEditor editor = (IStoryEditor) value;
				IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
				setBaseEnabled(tokens.size() > 1);
				return;
			}
		}
		setBaseEnabled(false);
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		// Fewer than two tokens beep and add nothing.
		if(tokens.size() < 2) {
			PlatformUI.getWorkbench().getDisplay().beep();
			return null;
		}
		
		Colloc colloc = new Colloc(tokens);
		
		// The model supplies the ID for the new description.
		long id = editor.getStoryModel().getNextID();
		IDesc newDesc = new Desc(id, CollocRep.getInstance(), tokens, colloc, null);
		// Origin and timing metadata record the description as user-specified, with a user timing
		// entry.
		newDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(),
				newDesc, Origin.USER_SPECIFIED));
		newDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(),
				newDesc, new Timing("user", true)));
		
		IModelChange change = new AddDescriptionsChange(newDesc);
		// Adding the description goes through the model's change mechanism rather than altering
		// the data directly.
		editor.getStoryModel().applyChange(this, change, false);
		
		return null;
	}
	
}
