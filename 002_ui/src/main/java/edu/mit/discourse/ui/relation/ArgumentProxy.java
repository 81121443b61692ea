/*
 * Extends the adjunct proxy with a list of adjunct proxies belonging to an argument. Adjuncts are
 * added one at a time with notification, copied from another argument on load, or built from a
 * stored IArgument by convert. Clearing and the cleared test take the adjuncts into account.
 */
package edu.mit.discourse.ui.relation;

import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.model.IStoryData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Editable argument of a relation: its tokens and its adjuncts.
 */
public class ArgumentProxy extends AdjunctProxy implements IArgument {

	/**
	 * Public and mutable for callers in this package; getAdjuncts hands out a copy instead.
	 */
	public final List<AdjunctProxy> adjuncts = new ArrayList<AdjunctProxy>();

	public ArgumentProxy() {
		this("Argument");
	}

	public ArgumentProxy(String name) {
		super(name);
	}

	public ArgumentProxy(String name, Collection<? extends ISegment> segments, boolean makeReferent, IStoryData source) {
		super(name, segments, makeReferent, source);
	}

	public List<IAdjunct> getAdjuncts() {
		return new ArrayList<IAdjunct>(adjuncts);
	}

	/**
	 * Adds an adjunct of the segments and notifies.
	 */
	public void addAdjunct(Collection<? extends ISegment> segments, boolean makeReferent, IStoryData source) {
		// Names count from the list size, e.g. the third adjunct is "Adjunct 3"; after a clear
		// they start again at 1.
		adjuncts.add(new AdjunctProxy("Adjunct " + (adjuncts.size() + 1), segments, makeReferent, source));
		notifyChangeListeners(this);
	}

	/**
	 * Also takes copies of the adjuncts of another argument.
	 */
	@Override
	public void load(AdjunctProxy data, IStoryData source) {
		super.load(data, source);
		if (data instanceof ArgumentProxy) {
			adjuncts.clear();
			for (AdjunctProxy adjunct : ((ArgumentProxy) data).adjuncts)
				adjuncts.add(new AdjunctProxy(adjunct.getName(), adjunct.getSegments(), adjunct.shouldMakeReferent(), source));
		}
	}

	@Override
	protected void internalClear() {
		super.internalClear();
		adjuncts.clear();
	}

	@Override
	public boolean isCleared() {
		// Cleared only when the argument has no tokens and no adjuncts.
		return super.isCleared() && adjuncts.isEmpty();
	}

	public static ArgumentProxy convert(IArgument argument, IStoryData source) {
		// The argument and its adjuncts start with the referent flag off, as stored relations
		// carry none.
		ArgumentProxy result = new ArgumentProxy("Argument", argument.getSegments(), false, source);
		for (IAdjunct adjunct : argument.getAdjuncts())
			result.adjuncts.add(AdjunctProxy.convert(adjunct, source));
		return result;
	}
}
