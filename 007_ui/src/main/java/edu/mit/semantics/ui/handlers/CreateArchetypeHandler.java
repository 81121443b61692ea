/*
 * Marks a coreferent referent in a story with an archetype chosen by a command parameter and adds
 * the mark to the story model. setEnabled enables the command only when the selected tokens of the
 * active story editor enclose at least one referring expression. execute takes the referent from
 * the single referring expression in the selected range, or else asks the user through a
 * coreference dialog. It then wraps the referent in an ArchetypalReferent description tagged with
 * user-specified origin and timing metadata, and applies it as one add change.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.ui.dialogs.CorefSelectionDialog;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.semantics.core.rep.archetype.ArchetypalReferent;
import edu.mit.semantics.core.rep.archetype.Archetype;
import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.archetype.IArchetypalReferent;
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

public class CreateArchetypeHandler extends AbstractHandler {

	/**
	 * Identifier of the command parameter whose object value, cast to Archetype, picks the
	 * archetype; when the value is absent, execute uses Archetype.UNKNOWN.
	 */
	public static final String PARAM_Archtype =
		"edu.mit.semantics.ui.commandParameter.createArchetype.Archetype";
	
	@Override
	public void setEnabled(Object context) {
		if (context instanceof IEvaluationContext){
			IEvaluationContext evalContext = (IEvaluationContext) context;
			Object activeEditorObj = evalContext.getVariable("activeEditor");
			if (activeEditorObj instanceof IStoryEditor){
				IStoryEditor editor = (IStoryEditor) activeEditorObj;
				IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
				IDescSet refs = editor.getStoryModel().getData()
					.getDescriptions(RefExpRep.getInstance()).closedSet(tokens);
				setBaseEnabled(!refs.isEmpty());
				return;
			}
		}
		setBaseEnabled(false);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Taken before any dialog opens, so the start time in the recorded timing includes any
		// time the user spends choosing a referent.
		Date start = new Date();

		IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		// Returns without any change when the model does not support the archetype representation.
		if (!editor.getStoryModel().supports(ArchetypeRep.getInstance())) return null;

		//get the param
		Archetype type = (Archetype) event.getObjectParameterForExecution(PARAM_Archtype);

		if (type == null) type = Archetype.UNKNOWN;
		IHasPosition selection = editor.getSelectedRange();
		IDesc corefD = null;
		IDescSet refExpDs = 
			editor.getStoryModel().getData().getDescriptions(RefExpRep.getInstance()).closedSet(selection);
		// The parent coreference chain is looked up only when exactly one referring expression
		// lies in the range; zero or several expressions, or one whose parent is not found, fall
		// through to the dialog.
		if (refExpDs.size() == 1){
			corefD = CorefRep.findParent( (IRefExp) refExpDs.first().getData(), editor.getStoryModel());
		}
		if (corefD == null){
			String message = "Please select a referent to mark as an "+type.getName();
			corefD = (IDesc) CorefSelectionDialog.open(editor, null, message , selection, false);
			// A null result means the dialog was cancelled, and nothing is added to the model.
			if (corefD == null) return null; //canceled
		}

		IArchetypalReferent arch = new ArchetypalReferent(type, corefD);
		long id = editor.getStoryModel().getNextID();
		// The id is the model's next id, and the position is computed from the archetypal referent
		// itself rather than from the selection.
		IDesc archD = new Desc(id, ArchetypeRep.getInstance(), arch.calculatePosition(), arch, null);
		archD.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), archD, Origin.USER_SPECIFIED));
		archD.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), archD, new Timing(start, "user")));
		IModelChange change = new AddDescriptionsChange(archD);
		editor.getStoryModel().applyChange(this, change, false);

		return null;
	}

}
