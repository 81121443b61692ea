/*
 * Builds, when applied, a copy of an indication structure description that lacks one modifier. It
 * then hands the old and new descriptions to a ReplaceDescriptionChange and returns that change's
 * event. The copy keeps the old description's ID and metadata and adds origin and optional timing
 * entries. The caller must pass one of the very modifier objects held by the old structure.
 */
package nil.ucm.indications2.core.rep.change;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.model.change.StoryChangeEvent;

import java.util.ArrayList;
import java.util.List;

import nil.ucm.indications2.core.IndicationsMessages;
import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.Modifier;
import nil.ucm.indications2.core.rep.Nucleus;

/**
 * Replaces an indication structure description with a copy that leaves out one modifier. The
 * nuclei and the other fields are copied unchanged.
 */
public class RemoveModifierChange extends AbstractModelChange
{
	/**
	 * Must be an indication structure description; the constructor checks this.
	 */
	private IDesc oldDesc;
	/**
	 * Matched by reference against the structure's modifiers, so an equal copy of a modifier never
	 * matches.
	 */
	private IModifier modifier;
	/**
	 * May be null, in which case no timing metadata is added.
	 */
	private final ITiming timing;

	public RemoveModifierChange(IDesc ind, IModifier mod, ITiming timing)
	{
		super(IndicationsMessages.CHANGE_RemoveModifierChange_name);
		// Any other kind of description is rejected with an IllegalArgumentException before any
		// field is set.
		if (!(IndicationStructureRep.getInstance().isType(ind)))
			throw new IllegalArgumentException();
		this.oldDesc = ind;
		this.modifier = mod;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model)
	{
		IIndicationStructure indStruct = (IIndicationStructure) oldDesc.getData();

		// The modifier is found by identity; every part kept is rebuilt, since a part takes a
		// parent only once.
		List<IModifier> newMods = new ArrayList<IModifier>();
		boolean found = false;
		for (IModifier oldMod : indStruct.getModifiers())
		{
			if (oldMod == this.modifier)
				found = true;
			else
				newMods.add(new Modifier(oldMod.getSegments(), oldMod.getType()));
		}
		// A modifier that is not in the structure leaves the model untouched and yields a null
		// event.
		if (!found) return null;

		List<INucleus> newNucs = new ArrayList<INucleus>();
		for (INucleus oldNuc : indStruct.getNuclei())
		{
			newNucs.add(new Nucleus(oldNuc.getSegments(), oldNuc.getType()));
		}

		// The reference is passed by its ID, and the referent description and copular flag are
		// carried over. Example: modifiers [A, B, C] with B removed give [A', C'] in the same
		// order.
		IIndicationStructure newData = new IndicationStructure(indStruct
			.getReferentDescription(), indStruct.getReference().getID(),
			newNucs, newMods, indStruct.isCopularPredicate());
		// Reusing the old ID lets the new description take the old one's place, and its position
		// is recomputed from the new data.
		IDesc newDesc = new Desc(oldDesc.getID(), IndicationStructureRep
			.getInstance(), newData.calculatePosition(), newData, oldDesc
			.getMetaData());
		// The new description is marked as user-specified in its origin metadata.
		newDesc.getMetaData().addDesc(
			new MetaDesc(OriginMetaRep.getInstance(), newDesc,
				Origin.USER_SPECIFIED));
		if (this.timing != null)
		{
			newDesc.getMetaData().addDesc(
				new MetaDesc(TimingMetaRep.getInstance(), newDesc, timing));
		}

		IModelChange change = new ReplaceDescriptionChange(getName(), oldDesc,
			newDesc);
		return change.apply(source, model);
	}
}
