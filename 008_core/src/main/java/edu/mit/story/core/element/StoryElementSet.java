/*
 * Sorts a mixed selection into two containers, one of representations and one of descriptions,
 * which every query reads. add dispatches on each element's implementation code and unpacks set
 * kinds into their members. compress reduces the result to the simplest element that still stands
 * for it. Adapters come from the platform's adapter manager.
 */
package edu.mit.story.core.element;

import edu.mit.story.core.desc.DescMultiSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;

import java.util.Collection;

import org.eclipse.core.runtime.Platform;

/**
 * A mixed selection of representations and descriptions.
 */
public class StoryElementSet implements IStoryElementSet {

	private final IRepSet reps = new RepSet();
	private final DescMultiSet descs = new DescMultiSet();

	@SuppressWarnings("unchecked")
	public boolean add(IStoryElement element) {
		// Elements are told apart by their implementation code, not by instanceof; an element with
		// a code not listed here adds nothing and returns false.
		switch (element.getImplementationCode()) {
		case CODE_IRepresentation:
			return reps.add((IRep) element);
		case CODE_IRepresentationSet:
			return reps.addAll((IRepSet) element);
		case CODE_IDescription:
			return descs.add((IDesc) element);
		case CODE_IDescriptionSet:
		case CODE_IDescriptionMultiSet:
			// Both set kinds are cast to one collection of descriptions, so elements reporting
			// these codes must be collections of descriptions.
			return descs.addAll((Collection<IDesc>) element);
		case CODE_IStoryElementSet:
			IStoryElementSet set = (IStoryElementSet) element;
			// The non-short-circuit | runs both addAll calls even after the first reports a
			// change; the result is true if either container changed.
			return reps.addAll(set.getRepresentations()) | descs.addAll(set.getDescriptions());
		default:
			return false;
		}
	}

	/**
	 * The single member; else the representations, the descriptions of one representation, or
	 * the descriptions, if the set holds only those; else this set.
	 */
	public IStoryElement compress() {
		if (descs.isEmpty() && !reps.isEmpty())
			return reps.size() == 1 ? reps.first() : reps;
		if (reps.isEmpty() && !descs.isEmpty()) {
			if (descs.size() == 1)
				return descs.iterator().next();
			// Several descriptions all of one representation compress to that representation's
			// description set: for example, three descriptions of one representation give its set,
			// not the multi-set.
			return descs.repSize() == 1 ? descs.getDescriptions(descs.repIterator().next()) : descs;
		}
		return this;
	}

	public IDescMultiSet getDescriptions() {
		return descs;
	}

	public IRepSet getRepresentations() {
		return reps;
	}

	public boolean involves(IRep rep) {
		return reps.contains(rep) || descs.supports(rep);
	}

	public boolean isEmpty() {
		return reps.isEmpty() && descs.isEmpty();
	}

	public int getImplementationCode() {
		return CODE_IStoryElementSet;
	}

	public String getImplementationName() {
		return NAME_IStoryElementSet;
	}

	public String getSerializedData() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
