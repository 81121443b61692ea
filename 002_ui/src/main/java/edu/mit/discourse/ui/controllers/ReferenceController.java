package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.referent.model.IReferenceModel;
import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Captures the tokens of a reference; a reference of the edited referent can be loaded, and its
 * tokens then replace that reference's when it is added back.
 */
public class ReferenceController extends SegmentSetController implements IReferenceController {

	private IReferenceModel loaded;

	public ReferenceController(IStoryEditor editor, String annotationType) {
		super(editor, annotationType);
	}

	/**
	 * The reference being edited, or null for a new one.
	 */
	public IReferenceModel getLoaded() {
		return loaded;
	}

	/**
	 * Takes the tokens of the reference for editing; null loads nothing.
	 */
	public void load(IReferenceModel reference) {
		if (reference == null)
			return;
		loaded = reference;
		getModel().setSegments(((ISegmentSetModel) reference).getSegments());
	}

	@Override
	public void clear() {
		loaded = null;
		super.clear();
	}
}
