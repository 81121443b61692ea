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
import edu.mit.story.core.rep.IRep;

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
	 * The coreference of the story's current referring expressions; this one if it reads the same.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IRep rep = CorefRep.getInstance();
		IData now = rep.reconstitute(container, rep.serialize(this), model);
		return rep.serialize(now).equals(rep.serialize(this)) ? this : (IStructuredData) now;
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
