/*
 * Marks an event in a story with a valence chosen by a command parameter and adds the mark to the
 * story model. setEnabled enables the command only when the selected tokens of the active story
 * editor enclose at least one event description. execute takes the single event found in the
 * selected range; if there is not exactly one, it asks the user to pick one in a dialog. It then
 * wraps the event in an EventValence description carrying user-specified origin and timing
 * metadata, and applies it as one add change.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.valence.EventValence;
import edu.mit.semantics.core.rep.valence.IEventValence;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.semantics.ui.dialogs.EventSelectionDialog;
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
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateValenceHandler extends AbstractHandler {

	/**
	 * Identifier of the command parameter whose object value is cast to Valence; a missing value
	 * falls back to Valence.UNKNOWN.
	 */
	public static final String PARAM_Valence =
		"edu.mit.semantics.ui.commandParameter.createValence.Valence";

	@Override
	public void setEnabled(Object context) {
		if (context instanceof IEvaluationContext){
			IEvaluationContext evalContext = (IEvaluationContext) context;
			final Object activeEditorObj = evalContext.getVariable("activeEditor");
			if (activeEditorObj instanceof IStoryEditor){
				IStoryEditor editor = (IStoryEditor) activeEditorObj;
				IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
				IDescSet selected = editor.getStoryModel().getData()
					.getDescriptions(EventRep.getInstance()).closedSet(tokens);
				setBaseEnabled(!selected.isEmpty());
				return;
			}
		}
		setBaseEnabled(false);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Captured before the optional dialog, so the start of the recorded timing includes any
		// time the user spends choosing an event.
		Date start = new Date();

		IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		// Returns without any change when the model does not support the valence representation.
		if (!editor.getStoryModel().supports(ValenceRep.getInstance())) return null;

		//get the param
		Valence type = (Valence) event.getObjectParameterForExecution(PARAM_Valence);

		if (type == null) type = Valence.UNKNOWN;
		IHasPosition selection = editor.getSelectedRange();
		IDesc eventD = null;
		IDescSet eventDs = 
			editor.getStoryModel().getData().getDescriptions(EventRep.getInstance()).closedSet(selection);
		// With two or more events in the range the handler does not pick one itself but falls
		// through to the dialog, just as it does when there are none.
		if (eventDs.size() == 1){
			eventD = eventDs.first();
		}
		if (eventD == null){
			String message = "Please select an event to mark as an "+type.getName();
			eventD = EventSelectionDialog.open(editor, null, message);
			// A null result means the dialog was cancelled, so no valence is added.
			if (eventD == null) return null; //canceled
		}

		IEventValence eval = new EventValence(type, eventD);
		long id = editor.getStoryModel().getNextID();
		// The position is derived from the valence, which holds the event, rather than from the
		// raw selection.
		IDesc valenceD = new Desc(id, ValenceRep.getInstance(), eval.calculatePosition(), eval, null);
		valenceD.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), valenceD, Origin.USER_SPECIFIED));
		valenceD.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), valenceD, new Timing(start, "user")));
		IModelChange change = new AddDescriptionsChange(valenceD);
		editor.getStoryModel().applyChange(this, change, false);

		return null;
	}

}
