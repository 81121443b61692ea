/*
 * Captures what a disambiguation model decided when the change is built. When applied, it looks
 * the word up again by id, gathers the word's sense descriptions and any part-of-speech and stem
 * descriptions, and returns the event of applying the removal and any addition together as one
 * composite change.
 */
package edu.mit.wordnet.core.rep.sense.changes;

import edu.mit.jwi.item.IWord;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.core.rep.sense.Sense;
import edu.mit.wordnet.core.rep.sense.SenseRep;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel.AssignmentType;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the decision of a disambiguation model to its word, as the model stands when the change
 * is made: the word's senses are replaced by the chosen one (a sense without a WordNet sense for
 * NO_SENSE), marked as user specified and with the model's timings; DELETE only removes them and
 * SKIP changes nothing.
 */
public class DisambiguationChange extends AbstractModelChange {

	private final long wordID;
	private final AssignmentType type;
	private final IWord sense;
	private final IEvidence evidence;
	private final List<ITiming> timings;

	public DisambiguationChange(IDisambiguationModel model) {
		super("Disambiguate");
		this.wordID = model.getWordDesc().getID();
		this.type = model.getAssignmentType();
		// Only NORMAL keeps the chosen sense; for any other type, such as NO_SENSE, sense and
		// evidence stay null, so the added sense has no WordNet sense.
		ISenseAssignment chosen = type == AssignmentType.NORMAL ? model.getChosenSense() : null;
		this.sense = chosen == null ? null : chosen.getSense();
		this.evidence = chosen == null ? null : chosen.getEvidence();
		// The timings are copied, so later edits to the model's list do not alter what this change
		// adds.
		this.timings = new ArrayList<ITiming>(model.getTimingList());
	}

	/**
	 * Does nothing if the word is not in the story.
	 */
	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IStoryData data = model.getData();
		// The word is fetched by id at apply time, because the description the disambiguation
		// model held may no longer be the story's.
		IDesc word = data.getDescription(wordID);
		if (type == AssignmentType.SKIP || word == null)
			return null;
		List<IDesc> old = new ArrayList<IDesc>();
		// Of the matched senses, only those whose own word has this id are replaced.
		for (IDesc d : data.getDescriptions(SenseRep.getInstance()).matchSet(word))
			if (((ISense) d.getData()).getWord().getID() == wordID)
				old.add(d);

		List<IModelChange> changes = new ArrayList<IModelChange>(2);
		// The removal is added even when nothing was found, and comes before the addition, so
		// DELETE is this step alone.
		changes.add(new RemoveDescriptionsChange(old.toArray(new IDesc[old.size()])));
		if (type != AssignmentType.DELETE) {
			IDesc pos = null;
			// The first part-of-speech and stem descriptions of the word are used; if none is
			// found, the new sense holds null for it.
			for (IDesc d : data.getDescriptions(POSRep.getInstance()).matchSet(word))
				if (pos == null && ((IPosTag) d.getData()).getWord().getID() == wordID)
					pos = d;
			IDesc stem = null;
			for (IDesc d : data.getDescriptions(StemRep.getInstance()).matchSet(word))
				if (stem == null && ((IStem) d.getData()).getWord().getID() == wordID)
					stem = d;
			// The new description takes the model's next id and is marked as user specified, with
			// one timing entry per copied timing.
			IDesc desc = new Desc(model.getNextID(), SenseRep.getInstance(), word, new Sense(word, pos, stem,
					sense, evidence), null);
			desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
			for (ITiming timing : timings)
				desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));
			changes.add(new AddDescriptionsChange(desc));
		}
		return new CompositeModelChange(changes, getName()).apply(source, model);
	}
}
