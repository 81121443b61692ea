/*
 * Builds time expressions by extending segment-set capture. The main target's segments go into a
 * Timex3Model, and two further segment-set controllers on quantTarget and freqTarget write into
 * that model's quantification and frequency sub-models. The type, modifier and function setters
 * ignore null; the modifier and function setters also ignore a value identical to the current one.
 * commit refuses a cleared model or one with an error, builds the ITimex3, passes it with its
 * position and timing to ChangeUtils.edit along with the loaded description, then clears through
 * the inherited clear.
 */
package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.semantics.core.rep.timex3.model.ITimex3Model;
import edu.mit.semantics.core.rep.timex3.model.Timex3Model;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the time expression creator page; the expression, quantifier and frequency are captured
 * with their own annotation targets.
 */
public class Timex3Controller extends SegmentSetController implements ITimex3Controller {

	private final SegmentSetController quantController;
	private final SegmentSetController freqController;

	public Timex3Controller(String target, IStoryEditor editor, String quantTarget, String freqTarget) {
		// The quantifier and frequency controllers must be made after this call, because they read
		// their sub-models from the model given to super.
		super(editor, target, new Timex3Model(editor.getStoryModel()));
		quantController = new SegmentSetController(editor, quantTarget, getModel().getQuantificationModel());
		freqController = new SegmentSetController(editor, freqTarget, getModel().getFrequencyModel());
	}

	@Override
	public ITimex3Model getModel() {
		// The cast holds because the constructor hands a Timex3Model to super.
		return (ITimex3Model) super.getModel();
	}

	public ISegmentSetController getQuantController() {
		return quantController;
	}

	public ISegmentSetController getFreqController() {
		return freqController;
	}

	public void setType(ITimex3.Type type) {
		// A null type leaves the current type in place.
		if (type != null)
			getModel().setType(type);
	}

	public void setModification(ITimex3.Mod mod) {
		// The modifier is compared by identity with the current one, so setting the same modifier
		// again makes no call.
		if (mod != null && mod != getModel().getModifier())
			getModel().setModification(mod);
	}

	public void setFunction(ITimex3.Function function) {
		if (function != null && function != getModel().getFunction())
			getModel().setFunctionInDoc(function);
	}

	public void load(IDesc timex) {
		// Loading goes to the model alone; the quantifier and frequency controllers are not
		// touched here.
		getModel().load(timex);
	}

	/**
	 * Does nothing while the model is cleared or in error.
	 */
	public void commit() {
		ITimex3Model model = getModel();
		if (model.isCleared() || model.getMessageType() == IMessageProvider.ERROR)
			return;
		ITimex3 timex = model.toTimex3();
		ChangeUtils.edit(this, getStoryEditor().getStoryModel(), Timex3Rep.getInstance(), timex.calculatePosition(),
				timex, new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		// clear is the one inherited from SegmentSetController.
		clear();
	}

	public void dispose() {
		// Only the main model is disposed; the quantifier and frequency controllers work on its
		// sub-models.
		getModel().dispose();
	}
}
