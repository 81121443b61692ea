package edu.mit.discourse.core.rep.coref;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.ImmutableDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.Collection;

/**
 * A coreference over referring expression descriptions, which it refers to by id, as
 * {@link CorefRep} writes it.
 */
public class Coref implements ICoref {

	private final String name;
	private final IDescSet refexps;

	public Coref(String name, Collection<? extends IDesc> refexps) {
		this.name = name;
		this.refexps = new ImmutableDescSet(RefExpRep.getInstance(), refexps);
	}

	public String getName() {
		return name;
	}

	public IDescSet getReferentialExpressions() {
		return refexps;
	}

	/**
	 * The span of the referring expressions.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(refexps);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The coreference of the story's current referring expressions; this one if it reads the same at
	 * the same place, null if none is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		return Data.reread(CorefRep.getInstance(), this, container, model);
	}

	/**
	 * Equal when the names are the same and the referring expressions are equal through the
	 * alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof ICoref && name.equals(((ICoref) data).getName())
				&& Data.equals(refexps, ((ICoref) data).getReferentialExpressions(), model);
	}

	@Override
	public String toString() {
		return name;
	}
}
