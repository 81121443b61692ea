/*
 * Gives one modifier of an indication structure description a new type. doApply rebuilds the whole
 * structure from fresh Modifier and Nucleus objects, using the new type only for the modifier that
 * is the very object passed in. It then wraps the result in a description with the old ID and
 * metadata and hands it to a ReplaceDescriptionChange. If that modifier is not part of the
 * structure, nothing is applied and null is returned.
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
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.Modifier;
import nil.ucm.indications2.core.rep.Nucleus;

public class ModifyModifierTypeChange extends AbstractModelChange
{
	private IDesc oldDesc;
	private IModifier modifier;
	private IndicationType newType;
	private final ITiming timing;

	public ModifyModifierTypeChange(IDesc desc, IModifier mod,
		IndicationType type, ITiming timing)
	{
		super(IndicationsMessages.CHANGE_ModifyModifierTypeChange_name);
		// Only descriptions of the indication structure rep are accepted, because doApply casts
		// their data to IIndicationStructure.
		if (!(IndicationStructureRep.getInstance().isType(desc)))
			throw new IllegalArgumentException();
		this.oldDesc = desc;
		this.modifier = mod;
		this.newType = type;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model)
	{
		IIndicationStructure indStruct = (IIndicationStructure) oldDesc.getData();

		List<IModifier> newMods = new ArrayList<IModifier>();
		boolean found = false;
		for (IModifier oldMod : indStruct.getModifiers())
		{
			// Matching is by reference, so a modifier that merely has equal segments and type is
			// not found.
			if (oldMod == this.modifier)
			{
				// Every modifier is copied rather than reused, so no part of the new structure
				// already has a parent set.
				newMods.add(new Modifier(oldMod.getSegments(), this.newType));
				found = true;
			}
			else
			{
				newMods.add(new Modifier(oldMod.getSegments(), oldMod
					.getType()));
			}
		}
		if (!found)
		{
			return null;
		}

		List<INucleus> newNucs = new ArrayList<INucleus>();
		for (INucleus oldNuc : indStruct.getNuclei())
		{
			newNucs.add(new Nucleus(oldNuc.getSegments(), oldNuc.getType()));
		}

		// Referent, reference ID and copular flag carry over unchanged; the description's position
		// is computed from the rebuilt parts.
		IIndicationStructure newData = new IndicationStructure(indStruct
			.getReferentDescription(), indStruct.getReference().getID(),
			newNucs, newMods, indStruct.isCopularPredicate());
		IDesc newDesc = new Desc(oldDesc.getID(), IndicationStructureRep
			.getInstance(), newData.calculatePosition(), newData, oldDesc
			.getMetaData());
		// The new description is marked user-specified, and a timing entry is added only when a
		// timing was given.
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
