/*
 * Drives the referent creator page: it builds a referent from a name and a list of reference
 * models, either new or loaded from an existing referent description, and writes it back as one
 * model edit. A ReferenceController captures tokens. addReference turns the capture into a new
 * ReferenceModel with id 0, or gives the tokens to the reference loaded for editing. commit splits
 * the references by id into kept references and segment lists for new ones, falls back to the
 * first reference's text when the name is blank, and replaces the loaded description when there is
 * one.
 */
package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.model.IReferenceModel;
import edu.mit.discourse.core.rep.referent.model.IReferentModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the referent creator page: the name and references of the referent being made, or of a
 * loaded one, and the capture of a reference.
 */
public class ReferentController {

	private final IStoryEditor editor;
	private final ReferentModel referentModel;
	private final ReferenceController referenceController;

	public ReferentController(IStoryEditor editor, String annotationType) {
		this.editor = editor;
		// The story model is handed on to every ReferenceModel built when a referent is loaded.
		this.referentModel = new ReferentModel(editor.getStoryModel());
		this.referenceController = new ReferenceController(editor, annotationType);
	}

	public IReferentModel getReferentModel() {
		return referentModel;
	}

	public ReferenceController getReferenceController() {
		return referenceController;
	}

	/**
	 * Loads the referent description for editing; anything else clears.
	 */
	public void load(IDesc desc) {
		// Clearing the capture first drops any reference loaded from the previous referent.
		referenceController.clear();
		// Anything that is not a referent description is passed as null, which just empties the
		// model.
		referentModel.load(ReferentRep.getInstance().isType(desc) ? desc : null);
	}

	/**
	 * The referent description being edited, or null for a new one.
	 */
	public IDesc getLoaded() {
		return referentModel.getLoaded();
	}

	public String getName() {
		return referentModel.getName();
	}

	public void setName(String name) {
		referentModel.setName(name);
	}

	/**
	 * Adds the captured tokens as a new reference, or gives them to the loaded reference; then
	 * clears the capture.
	 */
	public void addReference() {
		// An empty capture adds nothing and fires no event.
		if (referenceController.getModel().isCleared())
			return;
		// The segments are copied because the capture is cleared below.
		List<ISegment> segments = new ArrayList<ISegment>(referenceController.getModel().getSegments());
		ReferenceModel loaded = (ReferenceModel) referenceController.getLoaded();
		// With no loaded reference the tokens become a new reference with id 0; otherwise the
		// loaded reference's segments are replaced in place.
		if (loaded == null)
			referentModel.add(new ReferenceModel(0, segments, editor.getStoryModel()));
		else
			loaded.setSegments(segments);
		// Clearing also drops the loaded reference, so the next capture starts a new one.
		referenceController.clear();
		// add fires nothing on the referent model, so the change is announced here, once.
		referentModel.changed();
	}

	/**
	 * Adds the referent to the story, or saves the loaded one, then clears. Does nothing while the
	 * model has an error.
	 */
	public void commit() {
		// The only error is having no references, so the fallback below always finds a reference
		// at index 0.
		if (referentModel.getMessageType() == IMessageProvider.ERROR)
			return;
		List<IReference> kept = new ArrayList<IReference>();
		List<Collection<ISegment>> added = new ArrayList<Collection<ISegment>>();
		// An id above 0 marks a reference of the loaded referent, kept as is; id 0 marks a new one
		// passed only as segments. For example, loaded ids 4 and 7 plus one capture give kept [4,
		// 7] and one added segment list.
		for (ReferenceModel ref : referentModel.references)
			if (ref.getID() > 0)
				kept.add(ref);
			else
				added.add(ref.getSegments());
		String name = referentModel.getName().trim();
		// For example, a blank name with a first reference reading "the old man" gives the
		// referent that name.
		if (name.length() == 0)
			name = referentModel.references.get(0).getDisplayText();
		Referent referent = new Referent(name, kept, added);
		IDesc loaded = referentModel.getLoaded();
		if (loaded != null)
			loaded = editor.getStoryModel().getData().getDescription(loaded.getID());
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), ReferentRep.getInstance(),
				referent.calculatePosition(), referent, new Timing(referentModel.getStart() == null ? new Date()
						: referentModel.getStart(), "user"), loaded);
		clear();
	}

	public void clear() {
		referenceController.clear();
		referentModel.clear();
	}

	public void dispose() {
		referenceController.getModel().dispose();
	}

	/**
	 * The referent being made or edited: a name and reference models.
	 */
	static class ReferentModel extends AbstractViewModel implements IReferentModel {

		static final IMessageProvider noReferences = new Message("Add at least one reference to the referent",
				IMessageProvider.ERROR);

		private final IStoryModel storyModel;
		/**
		 * Kept as ReferenceModel rather than the interface, so commit can read ids and segments
		 * directly.
		 */
		private final List<ReferenceModel> references = new ArrayList<ReferenceModel>();
		private IDesc loaded;
		private String name = "";

		ReferentModel(IStoryModel storyModel) {
			this.storyModel = storyModel;
		}

		public IDesc getLoaded() {
			return loaded;
		}

		public String getName() {
			return name;
		}

		void setName(String name) {
			if (name == null || name.equals(this.name))
				return;
			this.name = name;
			changed();
		}

		void load(IDesc desc) {
			// Fields are reset directly; the single change event comes at the end.
			internalClear();
			loaded = desc;
			if (desc != null) {
				IReferent referent = (IReferent) desc.getData();
				name = referent.getName();
				for (IReference ref : referent.getReferences())
					references.add(new ReferenceModel(ref.getID(), ref.getSegments(), storyModel));
			}
			changed();
		}

		void add(ReferenceModel reference) {
			// Fires nothing; the caller must call changed afterwards.
			references.add(reference);
		}

		void changed() {
			fireChanged();
		}

		public List<IReferenceModel> getReferences() {
			// Returns a copy, so callers cannot change the model's list.
			return new ArrayList<IReferenceModel>(references);
		}

		/**
		 * Linear search by id; id 0 matches the first new reference.
		 */
		public IReferenceModel getReference(int id) {
			for (ReferenceModel ref : references)
				if (ref.getID() == id)
					return ref;
			return null;
		}

		public boolean isCleared() {
			// A loaded referent never counts as cleared, even when its name and references are
			// empty.
			return loaded == null && name.length() == 0 && references.isEmpty();
		}

		@Override
		protected void internalClear() {
			loaded = null;
			name = "";
			references.clear();
		}

		@Override
		protected IMessageProvider calculateMessage() {
			// The name is not checked, because a blank name is filled in at commit.
			return references.isEmpty() ? noReferences : Message.NO_MESSAGE;
		}

		@Override
		public String toString() {
			return name.length() == 0 ? "(new referent)" : name;
		}
	}

	/**
	 * A reference of the referent being edited: its tokens and its id, or 0 for a new one.
	 */
	static class ReferenceModel extends SegmentSetModel implements IReferenceModel, IReference {

		/**
		 * The id of the existing reference, or 0 for a new one.
		 */
		private final int id;

		ReferenceModel(int id, Collection<? extends ISegment> segments, IStoryModel storyModel) {
			super(TokenRep.getInstance(), storyModel);
			this.id = id;
			this.segments.addAll(segments);
		}

		public int getID() {
			return id;
		}

		public IReferent getParent() {
			// Always null; the model keeps no link to a referent.
			return null;
		}

		public String getDisplayText() {
			return Segment.generateText(segments);
		}

		public int getOffset() {
			return segments.getOffset();
		}

		public int getLength() {
			return segments.getLength();
		}

		public int getRightOffset() {
			return segments.getRightOffset();
		}
	}
}
