/*
 * Builds or edits sentence descriptions from a captured run of tokens. The inherited segment
 * stepping works on a private SentenceModel, which also remembers a loaded sentence. load fills
 * that model from an existing sentence. commit turns the run into a new description: it is added
 * under a fresh id, or it replaces the loaded sentence under that sentence's id, and then the
 * model is cleared.
 */
package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.Sentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.sentence.model.ISentenceModel;
import edu.mit.parsing.core.rep.token.TokenSegmentModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Drives the sentence creator page: the model holds the run of tokens of the sentence and, while
 * one is edited, the loaded sentence description.
 */
public class SentenceController extends SegmentController implements ISentenceController {

	/**
	 * This is the same object the superclass holds, kept with its concrete type so that loaded and
	 * changed can be reached; the cast in the constructor holds because the constructor itself
	 * passes a SentenceModel.
	 */
	private final SentenceModel model;

	public SentenceController(String annotationType, IStoryEditor editor) {
		super(annotationType, editor, new SentenceModel(editor.getStoryModel()));
		this.model = (SentenceModel) super.getModel();
	}

	@Override
	public ISentenceModel getModel() {
		return model;
	}

	public void load(IDesc sentence) {
		// Sets loaded first, then the segment, then fires a change, so that listeners see both the
		// sentence and its tokens.
		model.loaded = sentence;
		model.setSegment(((ISentence) sentence.getData()).getTokens());
		model.changed();
	}

	/**
	 * Does nothing while no token is captured.
	 */
	public void commit() {
		IDescSet tokens = model.getSegment();
		if (tokens.isEmpty())
			return;
		IStoryEditor editor = getStoryEditor();
		IStoryModel story = editor.getStoryModel();
		IDesc loaded = model.getLoaded();
		// Reusing the loaded id keeps the edited sentence's identity; a new sentence takes the
		// story's next id.
		long id = loaded == null ? editor.getStoryModel().getNextID() : loaded.getID();
		IDesc desc = new Desc(id, SentenceRep.getInstance(), PositionUtils.makePosition(tokens),
				new Sentence(tokens, story.getData()), null);
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc,
				new Timing(model.getStart(), getClass().getCanonicalName())));
		IModelChange change = loaded == null ? new AddDescriptionsChange(desc)
				: new ReplaceDescriptionChange("Edit Sentence", loaded, desc);
		editor.getStoryModel().applyChange(this, change, false);
		model.clear();
	}

	public void dispose() {
		model.dispose();
	}

	/**
	 * The tokens of the sentence and the sentence description being edited.
	 */
	private static class SentenceModel extends TokenSegmentModel implements ISentenceModel {

		private IDesc loaded;

		SentenceModel(IStoryModel story) {
			super(story);
		}

		public IDesc getLoaded() {
			return loaded;
		}

		/**
		 * Also forgets the loaded sentence whenever the inherited clearing runs, so a later commit
		 * adds a sentence instead of replacing one.
		 */
		@Override
		protected void internalClear() {
			super.internalClear();
			loaded = null;
		}

		/**
		 * Exposes the protected fireChanged to the enclosing controller, which calls it from load.
		 */
		void changed() {
			fireChanged();
		}
	}
}
