/*
 * Replaces all of one word's part-of-speech descriptions with a single new one that carries the
 * given tag and auxiliary flag and is marked with the user-specified origin and the given timing.
 * doApply builds the removal and the addition and applies them together as one composite change.
 */
package edu.mit.parsing.core.rep.pos;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives a word a part of speech chosen by the user: the tags the word has are replaced by one new
 * tag, marked as user specified and timed.
 */
public class AssignPOSChange extends AbstractModelChange {

	private final IPosData tag;
	private final IDesc word;
	private final ITiming timing;

	public AssignPOSChange(IPosData tag, IDesc word, ITiming timing) {
		super("Assign Part of Speech");
		this.tag = tag;
		this.word = word;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDescSet tags = model.getData().getDescriptions(POSRep.getInstance()).matchSet(word);
		List<IDesc> old = new ArrayList<IDesc>(tags.size());
		// Tags matched at the word's position may belong to another word, so only those whose word
		// has this word's id are removed.
		for (IDesc d : tags)
			if (((IPosTag) d.getData()).getWord().getID() == word.getID())
				old.add(d);

		// The new description takes a fresh id from the model and lies at the word's position.
		IDesc desc = new Desc(model.getNextID(), POSRep.getInstance(), word,
				new PosTag(word, tag.getTag(), tag.isAuxiliary()), null);
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));

		// The removal comes before the addition in one composite change under this change's name,
		// and the event from applying it is returned. With no old tags, the removal is given an
		// empty array.
		return new CompositeModelChange(Arrays.<IModelChange> asList(
				new RemoveDescriptionsChange(old.toArray(new IDesc[old.size()])), new AddDescriptionsChange(desc)),
				getName()).apply(source, model);
	}
}
