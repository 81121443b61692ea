package edu.mit.semantics.core.rep.semrole;

import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.position.IHasPosition;

/**
 * A semantic role at its position. A semantic role already in the story stays when it is written
 * the same over the same parse.
 */
public class IndexedSemRole extends IndexedData<ISemRole> {

	private static final long serialVersionUID = 1L;

	public IndexedSemRole(IHasPosition position, ISemRole semRole) {
		super(position, semRole);
	}

	@Override
	public boolean dataEqual(Object data) {
		if (!(data instanceof ISemRole) || ((ISemRole) data).getParse() != getData().getParse())
			return false;
		return SemRoleRep.getInstance().serialize((ISemRole) data).equals(SemRoleRep.getInstance().serialize(getData()));
	}
}
