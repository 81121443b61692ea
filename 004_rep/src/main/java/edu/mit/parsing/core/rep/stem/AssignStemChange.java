package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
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
import java.util.List;

/**
 * Gives a word a stem chosen by the user: the stems the word has are replaced by the new one,
 * marked as user specified and timed, or just removed for a null stem.
 */
public class AssignStemChange extends AbstractModelChange {

	private final IStemData stem;
	private final long wordID;
	private final ITiming timing;

	/**
	 * @param stem the new stem, or null to remove the word's stems
	 */
	public AssignStemChange(IStemData stem, long wordID, ITiming timing) {
		super("Assign Stem");
		this.stem = stem;
		this.wordID = wordID;
		this.timing = timing;
	}

	/**
	 * Does nothing if the word is not in the story.
	 */
	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDesc word = model.getData().getDescription(wordID);
		if (word == null)
			return null;
		List<IDesc> old = new ArrayList<IDesc>();
		for (IDesc d : model.getData().getDescriptions(StemRep.getInstance()).matchSet(word))
			if (((IStem) d.getData()).getWord().getID() == wordID)
				old.add(d);

		List<IModelChange> changes = new ArrayList<IModelChange>(2);
		changes.add(new RemoveDescriptionsChange(old.toArray(new IDesc[old.size()])));
		if (stem != null) {
			// the new stem lies on its word, so the word's position finds the word's tag
			IDesc pos = Stem.findMatchingPOS(word, word, model.getData().getDescriptions(POSRep.getInstance()));
			IDesc desc = new Desc(model.getNextID(), StemRep.getInstance(), word,
					new Stem(word, pos, stem.getStem()), null);
			desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
			desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));
			changes.add(new AddDescriptionsChange(desc));
		}
		return new CompositeModelChange(changes, getName()).apply(source, model);
	}
}
