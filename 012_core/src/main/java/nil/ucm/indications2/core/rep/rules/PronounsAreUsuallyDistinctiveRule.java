/*
 * Flags indications whose whole content is one pronoun token used as a nucleus that is not typed
 * distinctive or unknown. An indication qualifies only if it has no modifiers, exactly one
 * nucleus, one segment and one token whose lowercased surface is in the pronoun set. Flagged
 * indications whose check metadata holds a check under this rule's own ID are dropped. The rest
 * become pronoun problems, one per indication, or one grouped problem when compressing.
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
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.problems.NonDistinctivePronounProblem;

public class PronounsAreUsuallyDistinctiveRule extends AbstractBuildRule {

	public static final String ID = PronounsAreUsuallyDistinctiveRule.class.getCanonicalName();
	
	/**
	 * Entries are lowercase and are compared with the lowercased token surface.
	 */
	public static final Set<String> pronouns = Collections.unmodifiableSet(new HashSet<String>(
			Arrays.asList(
					"i", "me", "myself", "mine", "my",
					"we", "us", "ourselves", "ourself", "ours", "our",
					"you", "yourself", "yours", "your",
					"he", "him", "himself", "his",
					"she", "her", "herself", "hers", "her",
					"it", "itself", "its",
					"one", "oneself", "one's",
					"they", "them", "themself", "themselves", "theirs", "their"
					)));

	public PronounsAreUsuallyDistinctiveRule() {
		super(IndicationStructureRep.getInstance());
	}
	
	public IHasPositionSet<IStoryProblem> build(final IStoryModel model) {
		Set<String> pronouns = PronounsAreUsuallyDistinctiveRule.pronouns;
		Set<IDesc> problems = new HashSet<IDesc>();
		for (IDesc desc : model.getData().getDescriptions(IndicationStructureRep.getInstance())) {
			IIndicationStructure is = (IIndicationStructure)desc.getData();
			// Any modifier excludes the indication, so "he" paired with a modifier is never
			// flagged.
			if (!is.getModifiers().isEmpty()) {
				continue;
			}
			// Exactly one nucleus is required; get(0) below relies on this check.
			if (is.getNuclei().size() != 1) {
				continue;
			}
			final INucleus nucleus = is.getNuclei().get(0);
			if (nucleus.getSegments().size() > 1) {
				continue;
			}
			// Nuclei already typed distinctive, or of unknown type, are not flagged.
			if (nucleus.getType() == IndicationType.DISTINCTIVE || nucleus.getType() == IndicationType.UNKNOWN) {
				continue;
			}
			ISegment segment = nucleus.getSegments().first();
			if (segment.getDescs().size() > 1) {
				continue;
			}
			IToken token = (IToken)segment.getDescs().first().getData();
			// For example, a lone non-distinctive nucleus token "She" lowercases to "she" and
			// flags the indication.
			if (pronouns.contains(token.getSurface().toLowerCase())) {
				problems.add(desc);
			}
		}
		
		// check if problem checked
		Iterator<IDesc> i = problems.iterator();
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData().get(CheckMetaRep.getInstance());
			if (checks == null) {
				continue;
			}
			// The check is looked up under this rule's own ID, the same value that setCheck stores
			// on the problems below.
			if (checks.contains(new MetaDesc(CheckMetaRep.getInstance(), cd, new Check(ID)))) {
				i.remove();
			}
		}
		
		IHasPositionSet<IStoryProblem> result = (IHasPositionSet)new HasPositionSet();
		if (!isCompressing()) {
			// When not compressing, each indication gets a problem whose message quotes its
			// reference text.
			for (IDesc problem : problems) {
				StoryProblem p = new NonDistinctivePronounProblem(problem, ID);
				p.setCheck(ID);
				result.add(p);
			}
			return result;
		}
		
		// else compressing
		if (!problems.isEmpty()) {
			// When compressing, one problem covers all flagged indications, and its message gives
			// their count.
			StoryProblem p = new NonDistinctivePronounProblem(problems, ID);
			p.setCheck(ID);
			result.add(p);
		}
		return result;
	}
	
}
