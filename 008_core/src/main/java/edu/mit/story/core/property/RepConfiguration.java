package edu.mit.story.core.property;

import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.util.ImmutableIterator;

import java.util.Collection;
import java.util.Iterator;

/**
 * A configuration with values keyed by representation id and one nested configuration per
 * representation. It supports the representations added with addAllSupport or given a nested
 * configuration.
 */
public class RepConfiguration extends Configuration implements IRepConfiguration {

	private final IRepSet supported = new RepSet();

	/**
	 * Takes the id, name and description of the descriptor.
	 */
	public RepConfiguration(IDescriptor descriptor) {
		super(descriptor.getID(), descriptor.getName(), descriptor.getDescription(),
				(descriptor instanceof IConfigDescriptor) ? (IConfigDescriptor) descriptor : null);
	}

	public void putRepConfiguration(IRep rep, IConfiguration configuration) {
		supported.add(rep);
		putConfiguration(rep.getID(), configuration);
	}

	public boolean addAllSupport(Collection<? extends IRep> reps) {
		return supported.addAll(reps);
	}

	public boolean supports(IRep rep) {
		return supported.contains(rep);
	}

	public boolean supportsAll(Collection<? extends IRep> reps) {
		return supported.containsAll(reps);
	}

	public Iterator<IRep> repIterator() {
		return new ImmutableIterator<IRep>(supported.iterator());
	}

	public int repSize() {
		return supported.size();
	}

	public IRepSet getSupported() {
		return new RepSet(supported);
	}
}
