/*
 * Gives one nucleus of an indication structure description a new type. doApply copies every
 * nucleus and modifier into new objects, using the new type only for the nucleus identical to the
 * one given. It then builds a structure with the same referent, reference and copular flag, and
 * replaces the old description through a ReplaceDescriptionChange. When that nucleus is absent,
 * the model is left alone and null is returned.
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

public class ModifyNucleusTypeChange extends AbstractModelChange
{
	private IDesc oldDesc;
	private IndicationType newType;
	private INucleus nucleus;
	private final ITiming timing;
	
	public ModifyNucleusTypeChange(IDesc desc, INucleus nuc, IndicationType
		type, ITiming timing)
	{
		super(IndicationsMessages.CHANGE_ModifyNucleusTypeChange_name);
		// The rep check guards the cast of the description's data to IIndicationStructure in
		// doApply.
		if (!(IndicationStructureRep.getInstance().isType(desc)))
			throw new IllegalArgumentException();
		this.oldDesc = desc;
		this.nucleus = nuc;
		this.newType = type;
		this.timing = timing;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model)
	{
		IIndicationStructure indStruct = (IIndicationStructure) oldDesc.getData();

		List<INucleus> newNucs = new ArrayList<INucleus>();
		boolean found = false;
		for (INucleus oldNuc : indStruct.getNuclei()) {
			// Found by reference only; a nucleus from another structure with the same segments and
			// type does not match.
			if (oldNuc == this.nucleus) {
				newNucs.add(new Nucleus(oldNuc.getSegments(), this
					.newType));
				found = true;
			} else {
				newNucs.add(new Nucleus(oldNuc.getSegments(), oldNuc
					.getType()));
			}
		}
		// Returning here, before the modifiers are copied, leaves the model untouched when the
		// nucleus was not found.
		if (!found) { return null; }

		List<IModifier> newMods = new ArrayList<IModifier>();
		for (IModifier oldMod : indStruct.getModifiers())
		{
			newMods.add(new Modifier(oldMod.getSegments(), oldMod.getType()));
		}

		IIndicationStructure newData = new IndicationStructure(indStruct
			.getReferentDescription(), indStruct.getReference().getID(),
			newNucs, newMods, indStruct.isCopularPredicate());
		// The old ID and the old metadata object are kept; the position is recalculated from the
		// rebuilt structure.
		IDesc newDesc = new Desc(oldDesc.getID(), IndicationStructureRep
			.getInstance(), newData.calculatePosition(), newData, oldDesc
			.getMetaData());
		// The metadata gains a user-specified origin, plus a timing entry only when a timing was
		// supplied.
		newDesc.getMetaData().addDesc(
			new MetaDesc(OriginMetaRep.getInstance(), newDesc,
				Origin.USER_SPECIFIED));
		if (this.timing != null)
		{
			newDesc.getMetaData().addDesc(
				new MetaDesc(TimingMetaRep.getInstance(), newDesc, timing));
		}

		// The actual swap and the returned event come from ReplaceDescriptionChange, run under
		// this change's name.
		IModelChange change = new ReplaceDescriptionChange(getName(), oldDesc,
			newDesc);
		return change.apply(source, model);
	}
}
