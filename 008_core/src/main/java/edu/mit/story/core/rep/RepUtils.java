/*
 * Static helpers over IReps: identity, hashing and text by ID, ordering by depth and then by ID,
 * and dependency navigation. The navigation methods collect transitive antecedents or dependents
 * by breadth-first search, close a collection under them, and test whether reps can be added to or
 * removed from an IRepSupporter without leaving a dependency unmet. Most results are fresh RepSets
 * that the caller may change.
 */
package edu.mit.story.core.rep;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.util.IUtilityClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RepUtils implements IUtilityClass {

	private RepUtils() {
		// Prevent instantiation
	}


	/**
	 * Returns true if and only if <code>data</code> is non-null and an instance of the data format of the given rep.
	 */
	public static boolean isLegalDataType(IRep rep, Object data) {
		if(data == null) {
			return false;
		}

		return rep.getDataFormat().isAssignableFrom(data.getClass());
	}


	public static boolean equal(IRep one, IRep two) {
		return one.getID().equals(two.getID());
	}


	/**
	 * Lower depth sorts first: depths 1 and 2 give 1 - 2 = -1; equal depths fall back to comparing
	 * IDs as strings.
	 */
	public static int compare(IRep one, IRep two) {
		if(one.getDepth() != two.getDepth()) {
			return one.getDepth() - two.getDepth();
		} else {
			return one.getID().compareTo(two.getID());
		}
	}


	public static String toString(IRep rep) {
		return rep.getID();
	}


	public static int hashCode(IRep rep) {
		return rep.getID().hashCode() * 31;
	}


	
	/*---------------------------------------
	/*    -   Dependency navigation methods -
	/*--------------------------------------*/

	
	public static IRepSet closeWithAntecedents(Collection<? extends IRep> reps) {
		// Antecedents are gathered into a separate set and added after the loop, because adding to
		// the TreeSet-backed result while iterating over it would break the iterator.
		IRepSet result = new RepSet(reps);

		Set<IRep> add = new HashSet<IRep>();
		for(IRep rep : result) {
			add.addAll(getAllAntecedents(rep));
		}

		result.addAll(add);
		return result;
	}


	public static IRepSet closeWithDependents(Collection<? extends IRep> reps, IRepSupporter supporter) {
		IRepSet result = new RepSet(reps);
		result.addAll(getAllDependents(reps, supporter));
		return result;
	}


	public static IRepSet extractRepresentations(Collection<? extends IDesc> c) {
		// An IDescSet contributes its single rep and an IDescMultiSet its own supported set; any
		// other collection is scanned description by description.
		if(c instanceof IDescSet) {
			IRepSet reps = new RepSet();
			reps.add(((IDescSet) c).getRep());
			return reps;

		} else if(c instanceof IDescMultiSet) {
			return ((IDescMultiSet) c).getSupported();

		} else {
			IRepSet reps = new RepSet();
			for(IDesc d : c) {
				reps.add(d.getRep());
			}

			return reps;
		}
	}


	public static boolean hasAllAntecedents(IRep rep, IRepSupporter supporter) {
		if(rep == null | supporter == null) {
			return false;
		}

		Iterator<IRep> i = rep.anteIterator();
		while(i.hasNext()) {
			if(!supporter.supports(i.next())) {
				return false;
			}
		}

		return true;
	}


	public static boolean hasAnyDependents(IRep rep, IRepSupporter supporter) {
		if(rep == null | supporter == null) {
			return false;
		}

		Iterator<IRep> i = supporter.repIterator();
		while(i.hasNext()) {
			if(i.next().dependsOn(rep)) {
				return true;
			}
		}

		return false;
	}


	public static boolean canAddConsistently(IRep rep, IRepSupporter supporter) {
		if(rep == null | supporter == null) {
			return false;
		}

		// True only when every antecedent is already supported and the rep itself is not.
		return hasAllAntecedents(rep, supporter) & !supporter.supports(rep);
	}


	public static boolean canAddAllConsistently(Collection<IRep> reps, IRepSupporter supporter) {
		if(reps == null | supporter == null) {
			return false;
		}

		if(reps.isEmpty()) {
			return true;
		}

		// The batch is checked in comparator order against a growing copy of the supported reps,
		// so a rep passes when its antecedent is ranked earlier in the same batch; the supporter
		// itself is not changed.
		IRepSet toAdd = new RepSet(reps);
		IRepSet supportedReps = supporter.getSupported();

		for(IRep add : toAdd) {
			if(!hasAllAntecedents(add, supportedReps)) {
				return false;
			} else {
				supportedReps.add(add);
			}
		}

		// Any rep in the batch that is already supported makes the whole batch fail.
		for(IRep rep : reps) {
			if(supporter.supports(rep)) {
				return false;
			}
		}

		return true;
	}


	public static boolean canRemove(IRep rep, IRepSupporter supporter) {
		if(rep == null | supporter == null) {
			return false;
		}

		return supporter.supports(rep) & !hasAnyDependents(rep, supporter);
	}


	public static IRepSet getAllDependents(Collection<? extends IRep> reps, IRepSupporter supporter) {
		IRepSet result = new RepSet();

		for(IRep rep : reps) {
			result.addAll(getAllDependents(rep, supporter));
		}

		return result;
	}


	/**
	 * Returns a new set of all reps of the supporter that depend, directly or transitively, on the given rep.
	 */
	public static IRepSet getAllDependents(IRep rep, IRepSupporter supporter) {
		// Breadth-first search seeded with the immediate dependents; result.add returns false for
		// a rep already visited, so shared dependents and cycles are expanded only once. The
		// starting rep appears in the result only if a cycle leads back to it.
		List<IRep> queue = new ArrayList<IRep>();
		queue.addAll(getImmediateDependents(rep, supporter));

		IRepSet result = new RepSet();

		if(queue.isEmpty()) {
			return result;

		} else {
			while(!queue.isEmpty()) {
				IRep next = queue.remove(0);
				if(result.add(next)) {
					queue.addAll(getImmediateDependents(next, supporter));
				}
			}

			return result;
		}
	}


	public static IRepSet getImmediateDependents(IRep rep, IRepSupporter supporter) {
		IRepSet result = new RepSet();

		if(rep == null | supporter == null) {
			return result;
		}

		// A rep the supporter does not support has no dependents, and an empty set is returned.
		if(supporter.supports(rep)) {
			Iterator<IRep> i = supporter.repIterator();
			while(i.hasNext()) {
				IRep supRep = i.next();
				if(supRep.dependsOn(rep)) {
					result.add(supRep);
				}
			}
		}

		return result;
	}


	/**
	 * Same breadth-first walk as getAllDependents, following getAntecedents instead, with no
	 * supporter involved.
	 */
	public static IRepSet getAllAntecedents(IRep rep) {
		List<IRep> queue = new ArrayList<IRep>();
		queue.addAll(rep.getAntecedents());

		IRepSet result = new RepSet();

		if(queue.isEmpty()) {
			return result;

		} else {
			while(!queue.isEmpty()) {
				IRep next = queue.remove(0);
				if(result.add(next)) {
					queue.addAll(next.getAntecedents());
				}
			}

			return result;
		}
	}


	public static IRepSet getRoots(IRepSupporter supporter) {
		IRepSet result = new RepSet();

		Iterator<IRep> i = supporter.repIterator();
		while(i.hasNext()) {
			IRep rep = i.next();
			// A root is a supported rep with no antecedents.
			if(rep.antecedentCount() == 0) {
				result.add(rep);
			}
		}

		return result;
	}
	
	
	/*---------------------------------------
	/*    -   Conversion methods -
	/*--------------------------------------*/
	public static IRepSet toRepresentationSet(Collection<? extends IRep> reps) {
		// An IRepSet argument is returned itself, not copied, so changes to the result also change
		// the argument; any other collection is copied.
		if(reps instanceof IRepSet) {
			return (IRepSet) reps;
		} else {
			return new RepSet(reps);
		}
	}

}
