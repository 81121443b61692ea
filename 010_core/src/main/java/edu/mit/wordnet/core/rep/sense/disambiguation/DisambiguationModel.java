/*
 * Holds the editable sense-disambiguation state of one word in a story model: an assignment type,
 * a chosen sense, optional part-of-speech and stem overrides, a list of candidate choices and the
 * tokens that make up the word. Queries read sense, stem, POS and sentence descriptions from the
 * story data, filtered to this word. getCurrentInfo merges the story's values with the overrides.
 * Each setter that changes state fires a change event, and edits to the inner token model are
 * relayed as this model's events. clear returns to the starting state, which isCleared tests for.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.core.rep.colloc.IColloc;
import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.PosData;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.rep.stem.StemData;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.BaseWordInfo;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.core.rep.sense.SenseRep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

public class DisambiguationModel extends AbstractViewModel implements IDisambiguationModel,
		IViewModel, ChangeListener {

	private final IDesc wordDesc;
	private final IStoryModel storyModel;
	private final ISegmentSetModel tokens;
	/**
	 * Candidate choices for the word; replaced by setChoices and reset to origChoices by clear.
	 */
	private final List<Object> choices = new LinkedList<Object>();
	/**
	 * Other models this one covers; getSubsumed hands out this set itself, and clear empties it.
	 */
	private final Set<IDisambiguationModel> subsumed = new HashSet<IDisambiguationModel>();
	private final List<ITiming> timings = new LinkedList<ITiming>();

	/**
	 * Read-only view over timings: callers see later additions but can add only through addTiming.
	 */
	private final List<ITiming> timingsExt = Collections.unmodifiableList(this.timings);

	private boolean isSubsumed = false;
	private boolean isEnabled = true;

	/**
	 * Overrides: a null tag or stem means getCurrentInfo uses the story's own value.
	 */
	private IDisambiguationModel.AssignmentType type = IDisambiguationModel.AssignmentType.NORMAL;
	private Object choice = null;
	private IStemData stem = null;
	private IPosData tag = null;

	/**
	 * The first list given to setChoices, which clear and isCleared treat as the starting choices;
	 * it stays null until setChoices is first called.
	 */
	private List<Object> origChoices = null;

	public DisambiguationModel(IDesc desc, IStoryModel model) {
		this.storyModel = model;

		// A sense description is accepted too: the sense's word becomes the word, and the sense
		// becomes the starting choice.
		if (SenseRep.getInstance().isType(desc)) {
			ISense s = (ISense) desc.getData();
			this.wordDesc = s.getWord();
			this.choice = desc;
		}
		else {
			this.wordDesc = desc;
		}

		// The word must hold token data, such as a single token or a collocation; otherwise
		// construction fails with IllegalArgumentException.
		if (!(IBaseToken.class.isAssignableFrom(wordDesc.getRep().getDataFormat())))
			throw new IllegalArgumentException();
		if (storyModel == null)
			throw new NullPointerException();

		// The token model starts from the word's own tokens, and listening to it relays its
		// changes to this model's listeners.
		tokens = new DisambiguationSegmentSetModel(wordDesc, storyModel);
		tokens.addChangeListener(this);
	}

	@Override
	public IDesc getWordDesc() {
		return this.wordDesc;
	}

	@Override
	public IStoryModel getStoryModel() {
		return this.storyModel;
	}

	@Override
	public ISegmentSetModel getWordModel() {
		return this.tokens;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	@Override
	public IDescSet getSenses() {
		// Of the sense descriptions matched to the word, only those whose word has this word's ID
		// are kept.
		IDescSet matchSet = this.storyModel.getData().getDescriptions(SenseRep.getInstance())
				.matchSet(this.wordDesc);
		IDescSet result = new DescSet(SenseRep.getInstance());

		for (IDesc d : matchSet) {
			ISense s = (ISense) d.getData();

			if (s.getWord().getID() == this.wordDesc.getID())
				result.add(d);
		}

		return result;
	}

	@Override
	public IDescSet getStems() {
		// Same ID filter as getSenses, applied to stems.
		IDescSet matchSet = this.storyModel.getData().getDescriptions(StemRep.getInstance())
				.matchSet(this.wordDesc);
		IDescSet result = new DescSet(StemRep.getInstance());

		for (IDesc d : matchSet) {
			IStem s = (IStem) d.getData();

			if (s.getWord().getID() == this.wordDesc.getID())
				result.add(d);
		}

		return result;
	}

	@Override
	public IDescSet getTags() {
		// Same ID filter as getSenses, applied to part-of-speech tags.
		IDescSet matchSet = this.storyModel.getData().getDescriptions(POSRep.getInstance())
				.matchSet(this.wordDesc);
		IDescSet result = new DescSet(POSRep.getInstance());

		for (IDesc d : matchSet) {
			IPosTag p = (IPosTag) d.getData();

			if (p.getWord().getID() == this.wordDesc.getID())
				result.add(d);
		}

		return result;
	}

	@Override
	public IDisambiguationModel.AssignmentType getAssignmentType() {
		return this.type;
	}

	@Override
	public boolean isSubsumed() {
		return this.isSubsumed;
	}

	@Override
	public boolean isDisambiguated() {
		// NORMAL counts as done only once a choice is made; SKIP, DELETE and NO_SENSE need no
		// choice.
		if (this.type == IDisambiguationModel.AssignmentType.NORMAL) {
			if (this.choice != null)
				return true;

			return false;
		}

		// DELETE, SKIP, NO_SENSE
		return true;
	}

	@Override
	public boolean isEnabled() {
		return this.isEnabled;
	}

	@Override
	public IBaseWordInfo getModelInfo() {
		IBaseToken tokenInfo = (IBaseToken) this.wordDesc.getData();
		IPosData tagInfo = null;

		// A tag is taken only when exactly one tag belongs to this word: a second match resets
		// tagInfo to null and stops, so two tags on the word give the UNKNOWN, non-auxiliary tag,
		// just as none does.
		IDescSet posDescs = getStoryModel().getData().getDescriptions(POSRep.getInstance())
				.matchSet(this.wordDesc);

		for (IDesc posDesc : posDescs) {
			IPosTag tag = (IPosTag) posDesc.getData();

			if (tag.getWord() != this.wordDesc)
				continue;

			if (tagInfo != null) {
				tagInfo = null;
				break;
			}

			tagInfo = tag;
		}

		if (tagInfo == null)
			tagInfo = new PosData(PennTag.UNKNOWN, false);

		Object foundStem = null;

		// Same rule for the stem: none, or more than one, falls back to a stem built from the
		// token's surface form.
		IDescSet stemDescs = getStoryModel().getData().getDescriptions(StemRep.getInstance())
				.matchSet(this.wordDesc);

		for (IDesc stemDesc : stemDescs) {
			IStem stem = (IStem) stemDesc.getData();

			if (stem.getWord() != this.wordDesc)
				continue;

			if (foundStem != null) {
				foundStem = null;
				break;
			}

			foundStem = stem;
		}

		if (foundStem == null)
			foundStem = new StemData(tokenInfo.getSurface());

		// The model info carries no sentence.
		return new BaseWordInfo(tokenInfo, tagInfo, (IStemData) foundStem, null);
	}

	@Override
	public IBaseWordInfo getCurrentInfo() {
		IBaseWordInfo origInfo = getModelInfo();
		Object data = null;

		// A single token is used as it is; two or more are wrapped in a Colloc built from the
		// current token descriptions.
		IDescSet tokenDescs = Segment.extractSegmentDescriptions(this.tokens);
		if (tokenDescs.size() == 1)
			data = (IBaseToken) tokenDescs.first().getData();
		else
			data = new Colloc(tokenDescs);

		IPosData tagInfo = (this.tag != null) ? this.tag : origInfo.getPosTag();
		IStemData stemInfo = (this.stem != null) ? this.stem : origInfo.getStem();

		// The sentence is filled in only when exactly one sentence contains the word; otherwise it
		// is null.
		IDescSet sentDescs = getStoryModel().getData().getDescriptions(SentenceRep.getInstance());
		sentDescs = sentDescs.closedSet(this.wordDesc);

		ISentence sent = null;
		if (sentDescs.size() == 1)
			sent = (ISentence) sentDescs.first().getData();

		return new BaseWordInfo((IBaseToken) data, tagInfo, stemInfo, sent);
	}

	@Override
	public Object getChoice() {
		return this.choice;
	}

	@Override
	public ISenseAssignment getChosenSense() {
		if (this.choice instanceof ISenseAssignment) {
			return (ISenseAssignment) this.choice;
		}
		else if (this.choice instanceof IDesc) {
			IDesc d = (IDesc) this.choice;
			return (ISenseAssignment) d.getData();
		}

		return null;
	}

	@Override
	public List<Object> getChoices() {
		// Returns a copy, so callers cannot change the stored choices.
		return new ArrayList<Object>(this.choices);
	}

	@Override
	public List<ISentence> getContext() {
		IDescSet sentDescs = getStoryModel().getData().getDescriptions(SentenceRep.getInstance());

		IDesc left = null;
		IDesc middle = null;
		IDesc right = null;

		// Up to three sentences: the one containing the word and its neighbours in position order.
		// A neighbour equal to the middle is skipped, so no sentence is listed twice, and with no
		// containing sentence the list is empty.
		IDescSet middleDescs = sentDescs.closedSet(this.wordDesc);
		middle = middleDescs.isEmpty() ? null : middleDescs.first();

		if (middle != null) {
			left = PositionUtils.getPrevious(middle, sentDescs);
			right = PositionUtils.getNext(middle, sentDescs);
		}

		List<ISentence> context = new ArrayList<ISentence>(3);

		if (left != null && left != middle)
			context.add((ISentence) left.getData());
		if (middle != null)
			context.add((ISentence) middle.getData());
		if (right != null && right != middle)
			context.add((ISentence) right.getData());

		return context;
	}

	@Override
	public Set<IDisambiguationModel> getSubsumed() {
		// Changes made through the returned set change this model's state.
		return this.subsumed;
	}

	@Override
	public List<ITiming> getTimingList() {
		return this.timingsExt;
	}

	@Override
	public void addTiming(ITiming timing) {
		this.timings.add(timing);
	}

	@Override
	public void setAssignmentType(IDisambiguationModel.AssignmentType type) {
		// Setting the current value fires no event; the other setters below follow the same rule.
		if (this.type == type)
			return;

		this.type = type;
		fireChanged();
	}

	@Override
	public void setSubsumed(boolean value) {
		if (this.isSubsumed == value)
			return;

		this.isSubsumed = value;
		fireChanged();
	}

	@Override
	public boolean setEnabled(boolean value) {
		// Unlike the other setters this fires no event; the return value tells whether the value
		// changed.
		if (this.isEnabled == value)
			return false;

		this.isEnabled = value;
		return true;
	}

	@Override
	public void setChoice(Object choice) {
		if (this.choice == choice)
			return;

		this.choice = choice;
		fireChanged();
	}

	@Override
	public void setChoices(List<? extends Object> newChoices) {
		// The first call fixes origChoices, as a copy of the argument or as an empty list for
		// null; later calls leave it alone.
		if (this.origChoices == null) {
			if (newChoices == null) {
				this.origChoices = Collections.emptyList();
			}
			else {
				this.origChoices = new ArrayList<Object>(newChoices);
			}
		}

		// null means restore the original choices; the recursive call ends because origChoices is
		// now non-null.
		if (newChoices == null) {
			setChoices(this.origChoices);
			return;
		}

		// An equal list makes no change and fires no event.
		if (this.choices.equals(newChoices))
			return;

		this.choices.clear();
		this.choices.addAll(newChoices);
		fireChanged();
	}

	@Override
	public void setTag(IPosData newTag) {
		if (this.tag == newTag)
			return;

		if (newTag == null) {
			this.tag = null;
			fireChanged();
			return;
		}

		// A tag equal to the current effective tag (same tag and auxiliary flag) is not stored, so
		// setting the story's own tag leaves isTagSet false.
		IBaseWordInfo info = getCurrentInfo();
		IPosData d = info.getPosTag();

		if (d.getTag().equals(newTag.getTag()) && d.isAuxiliary() == newTag.isAuxiliary())
			return;

		this.tag = newTag;
		fireChanged();
	}

	@Override
	public void setStem(IStemData newStem) {
		if (newStem == this.stem)
			return;

		if (newStem == null) {
			this.stem = null;
			fireChanged();
			return;
		}

		// Likewise, a stem whose string equals the current base form is not stored as an override.
		IBaseWordInfo info = getCurrentInfo();

		if (info.getBaseForm().equals(newStem.getStem()))
			return;

		this.stem = newStem;
		fireChanged();
	}

	@Override
	public boolean isStemSet() {
		if (this.stem != null)
			return true;

		return false;
	}

	@Override
	public boolean isTagSet() {
		if (this.tag != null)
			return true;

		return false;
	}

	@Override
	public boolean isWordChanged() {
		// True once the token model no longer holds exactly the original word's tokens.
		return !Colloc.getWordTokens(this.wordDesc).equals(Segment.extractSegmentDescriptions(this.tokens));
	}

	@Override
	public boolean isCleared() {
		// True only when every checked field is at its starting value: NORMAL type, not subsumed,
		// no choice, tag or stem, the original choices and the original tokens.
		if (this.type != IDisambiguationModel.AssignmentType.NORMAL)
			return false;

		if (this.isSubsumed)
			return false;

		if (this.choice != null)
			return false;

		if (this.tag != null)
			return false;

		if (this.stem != null)
			return false;

		if (!(this.origChoices.equals(this.choices)))
			return false;

		if (isWordChanged())
			return false;

		return true;
	}

	@Override
	public void clear() {
		// Resets all state, then fires one event for the whole reset.
		internalClear();
		fireChanged();
	}

	protected void internalClear() {
		this.type = IDisambiguationModel.AssignmentType.NORMAL;
		this.isSubsumed = false;
		this.choice = null;
		this.tag = null;
		this.stem = null;
		this.choices.clear();
		// The choices go back to the first list given to setChoices, so setChoices must have run
		// before clearing.
		this.choices.addAll(origChoices);
		this.tokens.clear();

		// Subsumed models and timings are dropped too, though isCleared does not check them.
		this.subsumed.clear();
		this.timings.clear();
	}

	@Override
	public int getLength() {
		// Position comes from the original word, not from the edited token set.
		return this.wordDesc.getLength();
	}

	@Override
	public int getOffset() {
		return this.wordDesc.getOffset();
	}

	@Override
	public int getRightOffset() {
		return this.wordDesc.getRightOffset();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return Message.NO_MESSAGE;
	}

	@Override
	public void dispose() {
		getWordModel().dispose();
	}

	public Date getStart() {
		// Not supported; every call throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Token model for the word: each new segment set is limited to the sentence of the original
	 * word and keeps at least one of the original tokens.
	 */
	protected class DisambiguationSegmentSetModel extends SegmentSetModel {

		private final IDesc origToken;
		private final IDescSet origTokens;
		private final Collection<ISegment> origSegs;

		public DisambiguationSegmentSetModel(IDesc token, IStoryModel model) {
			super(TokenRep.getInstance(), model);

			this.origToken = token;

			// A single token gives one segment; a collocation gives segments over its tokens.
			if (TokenRep.getInstance().isType(token)) {
				this.origSegs = Collections.singleton((ISegment) new Segment(token, token.getRep(),
						model.getData()));
				this.origTokens = new DescSet(token);
			}
			else {
				IColloc c = (IColloc) token.getData();
				this.origSegs = Colloc.toSegments(c.getTokens(), model.getData());
				this.origTokens = c.getTokens();
			}

			// Fills the segments from origSegs; it runs after those fields are set because the
			// override below reads them.
			internalClear();
		}

		@Override
		protected void internalClear() {
			super.internalClear();
			this.segments.addAll(this.origSegs);
		}

		@Override
		public void setSegments(Collection<? extends ISegment> segs) {

			IDescSet allTokens = new DescSet(TokenRep.getInstance());

			for (ISegment seg : segs)
				allTokens.addAll(seg.getDescs());

			IStoryData data = getStoryModel().getData();

			// The sentence is looked up from the original token, and first() takes one sentence
			// from the set.
			IDesc sentDesc = data.getDescriptions(SentenceRep.getInstance()).openSet(this.origToken)
					.first();
			ISentence sent = (ISentence) sentDesc.getData();

			// Tokens outside that sentence are dropped.
			allTokens.retainAll(sent.getTokens());

			boolean found = false;

			for (IDesc d : this.origTokens) {
				if (allTokens.contains(d)) {
					found = true;
					break;
				}
			}

			// If no original token survived, the first one is put back; selecting only tokens from
			// another sentence leaves just the word's first token.
			if (!found)
				allTokens.add(this.origTokens.first());

			// The kept tokens are regrouped into segments before being passed on.
			IHasPositionSet<ISegment> newSegs = Colloc.toSegments(allTokens, data);

			super.setSegments(newSegs);
		}
	}
}
