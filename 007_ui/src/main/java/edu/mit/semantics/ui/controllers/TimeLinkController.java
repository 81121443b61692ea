/*
 * Builds time links: a time link model plus three capture controllers, one each for the signal,
 * source and related participant. Each controller is handed one of the link model's own
 * sub-models, so what the user captures on targets 1, 2 and 3 lands directly in the link model.
 * The relation type is set straight on the model, and load only records the description being
 * edited. commit checks that the link is complete, builds it, passes it with its position and
 * timing to ChangeUtils.edit along with the loaded description, then clears the model.
 */
package edu.mit.semantics.ui.controllers;

import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.parsing.ui.controllers.SegmentController;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timelink.model.ITimeLinkModel;
import edu.mit.semantics.core.rep.timelink.model.TimeLinkModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Drives the time link creator page; the signal, source and related participant are captured
 * with the annotation targets 1, 2 and 3.
 */
public class TimeLinkController implements ITimeLinkController {

	private final IStoryEditor editor;
	private final ITimeLinkModel model;
	private final SegmentController signalController;
	private final DescController sourceController;
	private final DescController relatedController;

	public TimeLinkController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new TimeLinkModel(editor.getStoryModel());
		// The signal, source and related sub-models come from the link model, so commit reads the
		// captured values back through model.getSource() and model.getRelated().
		signalController = new SegmentController("edu.mit.story.ui.annotation.target1", editor, model.getSignalModel());
		sourceController = new DescController("edu.mit.story.ui.annotation.target2", editor, model.getSourceModel());
		relatedController = new DescController("edu.mit.story.ui.annotation.target3", editor, model.getRelatedModel());
	}

	public ITimeLinkModel getLinkModel() {
		return model;
	}

	public ISegmentController getSignalController() {
		return signalController;
	}

	public IDescController<?> getSourceController() {
		return sourceController;
	}

	public IDescController<?> getRelatedController() {
		return relatedController;
	}

	public void setRelationType(IRelType type) {
		model.setRelationType(type);
	}

	public void load(IDesc link) {
		// The description is only handed to setLoaded; that loaded value is what commit later
		// passes to ChangeUtils.edit.
		model.setLoaded(link);
	}

	/**
	 * Does nothing until the link has a source, a related participant and a relation type.
	 */
	public void commit() {
		// For example, a link with a source and a related participant but an unspecified relation
		// type returns here unchanged and is not written.
		if (model.getSource() == null || model.getRelated() == null || model.getRelationType().isUnspecified())
			return;
		ITimeLink link = model.toLink();
		ChangeUtils.edit(this, editor.getStoryModel(), TimeLinkRep.getInstance(), link.calculatePosition(), link,
				new Timing(model.getStart(), getClass().getCanonicalName()), model.getLoaded());
		// Clearing after the write leaves the page ready for a new link.
		clear();
	}

	public void clear() {
		// Only the link model is cleared; the three capture controllers work on its sub-models.
		model.clear();
	}

	public void dispose() {
		// Disposal likewise goes through the link model alone.
		model.dispose();
	}
}
