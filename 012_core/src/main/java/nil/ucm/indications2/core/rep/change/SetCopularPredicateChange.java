/*
 * Flips the copular-predicate flag of an indication structure description, leaving its nuclei,
 * modifiers, referent and reference as they were. doApply copies every part into fresh objects and
 * builds a new structure with the negated flag. It then replaces the old description through a
 * ReplaceDescriptionChange under the same ID. It has no target to search for, so doApply has no
 * early return.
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

public class SetCopularPredicateChange extends AbstractModelChange
{
	private IDesc oldDesc;
	private final ITiming timing;

	public SetCopularPredicateChange(IDesc ind, ITiming timing)
	{
		super(IndicationsMessages.CHANGE_SetCopularPredicateChange_name);
		// The rep check guards the cast to IIndicationStructure in doApply.
		if (!(IndicationStructureRep.getInstance().isType(ind)))
			throw new IllegalArgumentException();
		this.oldDesc = ind;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model)
	{
		IIndicationStructure indStruct = (IIndicationStructure) oldDesc.getData();

		List<IModifier> newMods = new ArrayList<IModifier>();
		for (IModifier oldMod : indStruct.getModifiers())
		{
			newMods.add(new Modifier(oldMod.getSegments(), oldMod.getType()));
		}

		List<INucleus> newNucs = new ArrayList<INucleus>();
		for (INucleus oldNuc : indStruct.getNuclei())
		{
			newNucs.add(new Nucleus(oldNuc.getSegments(), oldNuc.getType()));
		}

		IIndicationStructure newData = new IndicationStructure(indStruct
			.getReferentDescription(), indStruct.getReference().getID(),
			newNucs, newMods, !indStruct.isCopularPredicate());
		IDesc newDesc = new Desc(oldDesc.getID(), IndicationStructureRep
			.getInstance(), newData.calculatePosition(), newData, oldDesc
			.getMetaData());
		// User-specified origin is always added to the metadata; timing is added only when not
		// null.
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
