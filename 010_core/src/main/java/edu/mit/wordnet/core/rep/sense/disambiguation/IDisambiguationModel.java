/*
 * Declares what an editor of one word's sense disambiguation works with. It covers lookups of the
 * word, its story, candidate senses, stems, tags and surrounding sentences, and the editable
 * assignment: type, choice, tag, stem, tokens and candidate choices. It also covers timing and
 * subsumption metadata, plus a text position and an enabled flag from the extended interfaces.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.util.IEnableable;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;

import java.util.List;
import java.util.Set;

public interface IDisambiguationModel extends IHasPosition, IEnableable, IViewModel {

	/**
	 * How a word is resolved: each type except NORMAL carries a message to show, and NORMAL's
	 * message is null.
	 */
	public static enum AssignmentType {
		SKIP("This word will be skipped"),
		DELETE("All senses for this word will be deleted"),
		NO_SENSE("No appropriate sense available"),
		NORMAL(null);

		private final String message;

		AssignmentType(String message) {
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}
	}

	public IDesc getWordDesc();

	public IStoryModel getStoryModel();

	public IBaseWordInfo getModelInfo();

	public IDescSet getSenses();

	public IDescSet getStems();

	public IDescSet getTags();

	public List<ISentence> getContext();

	// Assignment data

	public boolean isDisambiguated();

	public IDisambiguationModel.AssignmentType getAssignmentType();

	public void setAssignmentType(IDisambiguationModel.AssignmentType type);

	/**
	 * The word's info with the edits applied, as against getModelInfo, which gives the story's
	 * values alone.
	 */
	public IBaseWordInfo getCurrentInfo();

	public ISegmentSetModel getWordModel();

	public void setTag(IPosData newTag);

	public void setStem(IStemData newStem);

	public void setChoice(Object choice);

	public boolean isTagSet();

	public boolean isStemSet();

	public boolean isWordChanged();

	public Object getChoice();

	/**
	 * The chosen sense, or null when the choice does not hold one.
	 */
	public ISenseAssignment getChosenSense();

	public List<Object> getChoices();

	public void setChoices(List<? extends Object> newChoices);

	// Metadata

	public List<ITiming> getTimingList();

	/**
	 * Adds a span of work on the word to the timing list; fires nothing.
	 */
	public void addTiming(ITiming timing);

	public boolean isSubsumed();

	public void setSubsumed(boolean value);

	public Set<IDisambiguationModel> getSubsumed();
}
