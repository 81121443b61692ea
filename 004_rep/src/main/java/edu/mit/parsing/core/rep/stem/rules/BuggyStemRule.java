/*
 * Scans every stem description in a story model and reports each one whose stem value is one of
 * the marker strings in buggyStems. It produces one BuggyStemProblem per match and returns null
 * rather than an empty set when nothing matches.
 */
package edu.mit.parsing.core.rep.stem.rules;

import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.stem.problems.BuggyStemProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BuggyStemRule extends AbstractBuildRule {
	// Stem values that indicate a faulty stem assignment.
	public static final Set<String> buggyStems = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("multiple stems", "n/a")));
	
	
	/*
	 * Constructors
	 */
	
	// All it needs is the representation key.
	public BuggyStemRule()
	{
		super(StemRep.getInstance());
	}
	
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		Set<IDesc> buggy = new HashSet<IDesc>();
		
		for (IDesc stemDesc : model.getData().getDescriptions(StemRep.getInstance())) {
			IStem stem = (IStem) stemDesc.getData();
			// Matching is exact and case-sensitive: 'N/A' or 'n/a ' would not count.
			if (buggyStems.contains(stem.getStem())) {
				buggy.add(stemDesc);
			}
		}
		
		if (buggy.isEmpty()) { return null; }
		
		IHasPositionSet<IStoryProblem> result = new HasPositionSet<IStoryProblem>();
		for (IDesc d : buggy) {
			// Each problem is tagged with this rule's ID as its build rule.
			result.add(new BuggyStemProblem(d,getID()));
		}
		return result;
	}
}
