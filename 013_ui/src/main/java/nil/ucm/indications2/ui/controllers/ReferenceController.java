/*
 * Ties an editor, an annotation type name and a reference model together, so the editor's
 * selection can be turned into the model's current reference. capture reads the selected range,
 * searches the referent descriptions the story holds in the closed set around that range, and
 * stores the chosen description and reference in the model. getAnnotatedRegions then reads the
 * segments of that stored reference back, and clear empties the model again.
 */
package nil.ucm.indications2.ui.controllers;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

import nil.ucm.indications2.core.rep.model.IReferenceModel;

/**
 * A {@link IReferenceController}. Capturing takes the reference that matches the selected range
 * exactly, else the first that overlaps it, else the first that touches it.
 */
public class ReferenceController implements IReferenceController {

	private final IStoryEditor editor;
	private final String annotationType;
	private final IReferenceModel model;

	public ReferenceController(IStoryEditor editor, String annotationType, IReferenceModel model) {
		this.editor = editor;
		this.annotationType = annotationType;
		this.model = model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		IReference ref = model.getReference();
		// With nothing captured this gives an empty list instead of null, so callers can iterate
		// the result directly.
		return ref == null ? Collections.<IHasPosition> emptyList() : ref.getSegments();
	}

	public IReferenceModel getModel() {
		return model;
	}

	public void capture() {
		IStoryModel story = editor.getStoryModel();
		// A story without referents leaves the model as it was, so any earlier capture stays in
		// place.
		if (!story.supports(ReferentRep.getInstance()))
			return;
		IHasPosition range = editor.getSelectedRange();
		// Each pass rescans every description, so an exact match beats an overlap, and an overlap
		// beats a touch, whatever order the descriptions come in; within one pass the first hit in
		// iteration order wins.
		for (int pass = 0; pass < 3; pass++) {
			for (IDesc desc : story.getData().getDescriptions(ReferentRep.getInstance()).closedSet(range)) {
				for (IReference ref : ((IReferent) desc.getData()).getReferences()) {
					// The third test compares against both right offsets with <=, so it also
					// accepts ranges that only meet at an edge, which the open overlap of the
					// second pass rejects.
					boolean found = (pass == 0) ? ref.getOffset() == range.getOffset() && ref.getLength() == range.getLength()
							: (pass == 1) ? PositionUtils.overlapsOpen(ref, range)
									: ref.getOffset() <= range.getRightOffset() && range.getOffset() <= ref.getRightOffset();
					if (found) {
						model.setReference(desc, ref);
						// If no pass finds anything, the method ends without calling the model.
						return;
					}
				}
			}
		}
	}

	public void clear() {
		model.clear();
	}
}
