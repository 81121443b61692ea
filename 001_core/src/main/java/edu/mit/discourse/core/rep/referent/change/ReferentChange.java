package edu.mit.discourse.core.rep.referent.change;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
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
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the changes of referents made by the user: a changed referent takes the place of its
 * description, with the same id and metadata, marked as user specified and timed.
 */
public abstract class ReferentChange extends AbstractModelChange {

	protected final ITiming timing;

	protected ReferentChange(String name, ITiming timing) {
		super(name);
		this.timing = timing;
	}

	/**
	 * The story's current version of the referent description, or null if it is gone.
	 */
	protected static IDesc current(IMutableStoryModel model, IDesc desc) {
		IDesc result = desc == null ? null : model.getData().getDescription(desc.getID());
		return ReferentRep.getInstance().isType(result) ? result : null;
	}

	/**
	 * The references of the referent, less those with the ids of the given ones.
	 */
	protected static List<IReference> without(IReferent referent, Collection<? extends IReference> removed) {
		List<IReference> result = new ArrayList<IReference>(referent.getReferences());
		for (IReference ref : removed)
			result.remove(referent.getReference(ref.getID()));
		return result;
	}

	/**
	 * The change that puts the referent in place of the old description, or adds it for none; a
	 * referent left without references removes the old description.
	 */
	protected IModelChange describe(IMutableStoryModel model, IDesc old, IReferent referent) {
		if (referent.getReferences().isEmpty())
			return new RemoveDescriptionsChange(old);
		IDesc desc = new Desc(old == null ? model.getNextID() : old.getID(), ReferentRep.getInstance(),
				referent.calculatePosition(), referent, old == null ? null : old.getMetaData());
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		if (timing != null)
			desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));
		return old == null ? new AddDescriptionsChange(desc) : new ReplaceDescriptionChange(getName(), old, desc);
	}
}
