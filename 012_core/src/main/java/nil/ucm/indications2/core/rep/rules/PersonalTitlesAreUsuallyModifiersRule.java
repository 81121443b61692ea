/*
 * Flags indication structures whose nuclei contain a personal title token such as "mr" or "dr",
 * reporting them as nuclear personal title problems. Every token of every nucleus segment is
 * lowercased, stripped of one trailing period and looked up in the title set. The first match
 * flags the indication. Unlike the article and pronoun rules, nucleus type and token count are not
 * considered. Flagged indications already checked off for the nuclear-title problem are dropped,
 * and the rest are reported per indication or grouped when compressing.
 */
package nil.ucm.indications2.core.rep.rules;

import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.check.Check;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.problems.NuclearPersonalTitleProblem;

public class PersonalTitlesAreUsuallyModifiersRule extends AbstractBuildRule {

	public static final String ID = PersonalTitlesAreUsuallyModifiersRule.class.getCanonicalName();
	
	/**
	 * Entries are lowercase and have no period; token surfaces are normalized the same way before
	 * lookup.
	 */
	public static final Set<String> titles = Collections.unmodifiableSet(new HashSet<String>(
			Arrays.asList(
					"mr", "mister",
					"mrs",
					"miss",
					"ms", "mz",
					"dr",
					"prof", "professor",
					"president", 
					"representative", "rep")));

	public PersonalTitlesAreUsuallyModifiersRule() {
		super(IndicationStructureRep.getInstance());
	}
	
	@SuppressWarnings("unchecked")
	public IHasPositionSet<IStoryProblem> build(final IStoryModel model) {
		Set<String> titles = PersonalTitlesAreUsuallyModifiersRule.titles;
		Set<IDesc> problems = new HashSet<IDesc>();
		// The label lets the first match skip the indication's remaining nuclei, segments and
		// tokens.
		descLoop:
		for (IDesc desc : model.getData().getDescriptions(IndicationStructureRep.getInstance())) {
			IIndicationStructure is = (IIndicationStructure)desc.getData();
			for (INucleus n : is.getNuclei()) {
				for (ISegment s : n.getSegments()) {
					for (IDesc d : s.getDescs()) {
						IToken token = (IToken)d.getData();
						String form = token.getSurface().toLowerCase();
						// drop a trailing period, as in "dr."
						if (form.endsWith(".")) {
							// For example, "Dr." becomes "dr." and then "dr", which matches. Only
							// one period is removed, so "Dr.." ends as "dr." and does not match.
							form = form.substring(0, form.length() - 1);
						}
						if (titles.contains(form)) {
							problems.add(desc);
							continue descLoop; // out of loop
						}
					}
				}
			}
		}
		
		// check if problem checked
		Iterator<IDesc> i = problems.iterator();
		// Removes indications whose check metadata holds the nuclear-title check; a description
		// without check metadata stays flagged.
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData().get(CheckMetaRep.getInstance());
			if (checks == null) {
				continue;
			}
			if (checks.contains(new MetaDesc(CheckMetaRep.getInstance(), cd, new Check("nil.ucm.indications2.core.problem.nuclearTitle")))) {
				i.remove();
			}
		}
		
		IHasPositionSet<IStoryProblem> result = (IHasPositionSet)new HasPositionSet();
		// When not compressing, each flagged indication gets its own problem.
		if (!isCompressing()) {
			for (IDesc problem : problems) {
				StoryProblem p = new NuclearPersonalTitleProblem(problem, ID);
				p.setCheck("nil.ucm.indications2.core.problem.nuclearTitle");
				result.add(p);
			}
			return result;
		}
		
		// else compressing
		if (!problems.isEmpty()) {
			// When compressing, all flagged indications share one problem, and none is made if the
			// set is empty.
			StoryProblem p = new NuclearPersonalTitleProblem(problems, ID);
			p.setCheck("nil.ucm.indications2.core.problem.nuclearTitle");
			result.add(p);
		}
		return result;
	}
	
}
