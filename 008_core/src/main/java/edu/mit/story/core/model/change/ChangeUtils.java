package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IUtilityClass;

/**
 * Edits of descriptions made by the user.
 */
public final class ChangeUtils implements IUtilityClass {

	private ChangeUtils() {
	}

	/**
	 * Replaces the old description with one of the new position and data, with the same id and
	 * metadata.
	 */
	public static void edit(Object source, IMutableStoryModel model, IRep rep, IHasPosition position, IData data,
			ITiming timing, IDesc oldDesc) {
		createModelEdit(source, model, rep, position, data, timing, oldDesc);
	}

	/**
	 * Applies, without blocking, a user's edit: a new description of the position and data, which
	 * replaces the old description if there is one (keeping its id and metadata). The description
	 * is marked as specified by the user, with the timing if one is given.
	 */
	public static void createModelEdit(Object source, IMutableStoryModel model, IRep rep, IHasPosition position,
			IData data, ITiming timing, IDesc oldDesc) {
		long id = oldDesc == null ? model.getNextID() : oldDesc.getID();
		IDesc desc = new Desc(id, rep, position, data, oldDesc == null ? null : oldDesc.getMetaData());
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		if (timing != null)
			desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));
		IModelChange change = oldDesc == null ? new AddDescriptionsChange(desc)
				: new ReplaceDescriptionChange("Edit " + rep.getName(), oldDesc, desc);
		model.applyChange(source, change, false);
	}
}
