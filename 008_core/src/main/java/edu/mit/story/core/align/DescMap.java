package edu.mit.story.core.align;

import edu.mit.story.core.align.Aligner.Pair;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.rep.IRep;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link IDescMap} made from an alignment of the descriptions of one representation.
 */
public class DescMap implements IDescMap {

	private final IDescSet source;
	private final IDescSet target;

	/**
	 * Target descriptions by the id of their source partner.
	 */
	private final Map<Long, IDesc> partners = new HashMap<Long, IDesc>();

	/**
	 * @param alignment pairs of a source and a target description; pairs with a null side pair
	 *            nothing, and a null list pairs no description at all
	 */
	public DescMap(IDescSet source, IDescSet target, List<Pair<IDesc, IDesc>> alignment) {
		this.source = source;
		this.target = target;
		if (alignment != null) {
			for (Pair<IDesc, IDesc> pair : alignment) {
				if (pair.a != null && pair.b != null) {
					partners.put(pair.a.getID(), pair.b);
				}
			}
		}
	}

	/**
	 * Whether the map pairs its source and target descriptions one to one: each source
	 * description has its own partner, and each target description is a partner.
	 */
	public static boolean isInjective(IDescMap map) {
		Set<Long> used = new HashSet<Long>();
		for (IDesc desc : map.getSource()) {
			IDesc partner = map.getDescription(desc.getID());
			if (partner == null || !used.add(partner.getID())) {
				return false;
			}
		}
		return used.size() == map.getTarget().size();
	}

	@Override
	public IRep getRep() {
		return source.getRep();
	}

	@Override
	public IDescSet getSource() {
		return source;
	}

	@Override
	public IDescSet getTarget() {
		return target;
	}

	@Override
	public IDesc getDescription(long sourceID) {
		return partners.get(sourceID);
	}
}
