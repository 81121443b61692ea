package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.Sentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.sentence.model.ISentenceModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.rep.token.TokenSegmentModel;
import edu.mit.parsing.core.util.ParsingUtils;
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
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

/**
 * Drives the sentence creator page: the model holds the run of tokens of the sentence and, while
 * one is edited, the loaded sentence description.
 */
public class SentenceController implements ISentenceController {

	private final String annotationType;
	private final IStoryEditor editor;
	private final SentenceModel model;

	public SentenceController(String annotationType, IStoryEditor editor) {
		this.annotationType = annotationType;
		this.editor = editor;
		this.model = new SentenceModel(editor.getStoryModel());
	}

	public ISentenceModel getModel() {
		return model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		IDescSet tokens = model.getSegment();
		return tokens.isEmpty() ? Collections.<IHasPosition> emptyList()
				: Collections.singletonList(PositionUtils.makePosition(tokens));
	}

	public void capture() {
		model.setSegment(ParsingUtils.getSelectedTokens(editor));
	}

	/**
	 * Clears the tokens, and ends the editing of a loaded sentence.
	 */
	public void clear() {
		model.clear();
	}

	public void nextLeft() {
		IDescSet tokens = model.getSegment();
		if (tokens.size() > 1)
			setRun(next(tokens.first()), tokens.last());
	}

	public void previousLeft() {
		IDescSet tokens = model.getSegment();
		if (!tokens.isEmpty() && previous(tokens.first()) != null)
			setRun(previous(tokens.first()), tokens.last());
	}

	public void nextRight() {
		IDescSet tokens = model.getSegment();
		if (!tokens.isEmpty() && next(tokens.last()) != null)
			setRun(tokens.first(), next(tokens.last()));
	}

	public void previousRight() {
		IDescSet tokens = model.getSegment();
		if (tokens.size() > 1)
			setRun(tokens.first(), previous(tokens.last()));
	}

	public void load(IDesc sentence) {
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
		IStoryModel story = editor.getStoryModel();
		IDesc loaded = model.getLoaded();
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
	 * Sets the segment to the tokens from first to last.
	 */
	private void setRun(IDesc first, IDesc last) {
		IDescSet all = editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance());
		model.setSegment(all.openSet(new SimplePosition(first.getOffset(), last.getRightOffset() - first.getOffset())));
	}

	private IDesc next(IDesc token) {
		return PositionUtils.getNext(token, editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance()));
	}

	private IDesc previous(IDesc token) {
		return PositionUtils.getPrevious(token, editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance()));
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

		@Override
		protected void internalClear() {
			super.internalClear();
			loaded = null;
		}

		void changed() {
			fireChanged();
		}
	}
}
