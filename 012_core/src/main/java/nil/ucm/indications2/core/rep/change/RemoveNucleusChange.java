/*
 * Removes one nucleus from an indication structure description. doApply copies every other nucleus
 * and every modifier into new objects, builds a structure with the same referent, reference and
 * copular flag, and replaces the old description through a ReplaceDescriptionChange under the same
 * ID. If the given nucleus is not in the structure, null is returned and nothing is applied.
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

public class RemoveNucleusChange extends AbstractModelChange
{
	private IDesc oldDesc;
	private INucleus nucleus;
	private final ITiming timing;

	public RemoveNucleusChange(IDesc ind, INucleus nuc, ITiming timing)
	{
		super(IndicationsMessages.CHANGE_RemoveNucleusChange_name);
		// Only indication structure descriptions are allowed, since their data is cast to
		// IIndicationStructure later.
		if (!(IndicationStructureRep.getInstance().isType(ind)))
			throw new IllegalArgumentException();
		this.oldDesc = ind;
		this.nucleus = nuc;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model)
	{
		IIndicationStructure indStruct = (IIndicationStructure) oldDesc.getData();

		List<INucleus> newNucs = new ArrayList<INucleus>();
		boolean found = false;
		for (INucleus oldNuc : indStruct.getNuclei())
		{
			// The target, found by reference, is simply not copied; removing the only nucleus
			// leaves an empty nucleus list.
			if (oldNuc == this.nucleus)
			{
				found = true;
			}
			else
			{
				newNucs.add(new Nucleus(oldNuc.getSegments(), oldNuc.getType()));
			}
		}
		if (!found) return null;

		List<IModifier> newMods = new ArrayList<IModifier>();
		// Modifiers are all kept, each rebuilt with its segments and type so none already has a
		// parent.
		for (IModifier oldMod : indStruct.getModifiers())
		{
			newMods.add(new Modifier(oldMod.getSegments(), oldMod.getType()));
		}

		IIndicationStructure newData = new IndicationStructure(indStruct
			.getReferentDescription(), indStruct.getReference().getID(),
			newNucs, newMods, indStruct.isCopularPredicate());
		IDesc newDesc = new Desc(oldDesc.getID(), IndicationStructureRep
			.getInstance(), newData.calculatePosition(), newData, oldDesc
			.getMetaData());
		// Marked as user-specified, with timing recorded only when one was provided.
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
