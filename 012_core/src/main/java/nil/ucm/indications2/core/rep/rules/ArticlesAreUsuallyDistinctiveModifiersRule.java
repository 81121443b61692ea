/*
 * Reports indication structures that use a lone article token ("the", "a", "an", in any case) as a
 * non-distinctive nucleus or modifier. A matching nucleus that is not typed distinctive or unknown
 * puts the indication in both the non-distinctive-article set and the nuclear-article set. A
 * matching non-distinctive modifier puts it only in the first set. Indications already checked off
 * for the non-distinctive-article problem are then removed from that set. Problems are emitted for
 * each indication, or as at most one grouped problem per kind when compressing.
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
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.problems.NonDistinctiveArticleProblem;
import nil.ucm.indications2.core.rep.problems.NuclearArticleProblem;

public class ArticlesAreUsuallyDistinctiveModifiersRule extends AbstractBuildRule {

	public static final String ID = ArticlesAreUsuallyDistinctiveModifiersRule.class.getCanonicalName();
	
	/**
	 * Entries are lowercase and are compared with the token surface after lowercasing, so "The"
	 * matches.
	 */
	public static final Set<String> articles = Collections.unmodifiableSet(
			new HashSet<String>(
					Arrays.asList(
							"the", "a", "an")));
	
	public ArticlesAreUsuallyDistinctiveModifiersRule() {
		super(IndicationStructureRep.getInstance());
	}
	
	@SuppressWarnings("unchecked")
	public IHasPositionSet<IStoryProblem> build(final IStoryModel model) {
		Set<String> articles = ArticlesAreUsuallyDistinctiveModifiersRule.articles;
		Set<IDesc> distinctiveArticles = new HashSet<IDesc>();
		Set<IDesc> nuclearArticles = new HashSet<IDesc>();
		for (IDesc desc : model.getData().getDescriptions(IndicationStructureRep.getInstance())) {
			IIndicationStructure is = (IIndicationStructure)desc.getData();
			for (INucleus n : is.getNuclei()) {
				// Nuclei already typed distinctive, or of unknown type, are never flagged.
				if (n.getType() == IndicationType.DISTINCTIVE || n.getType() == IndicationType.UNKNOWN) {
					continue;
				}
				// Only a nucleus made of one segment holding one token is compared; longer nuclei
				// are skipped.
				if (n.getSegments().size() > 1) {
					continue;
				}
				ISegment segment = n.getSegments().first();
				if (segment.getDescs().size() > 1) {
					continue;
				}
				IToken token = (IToken)segment.getDescs().first().getData();
				// For example, a nucleus typed non-distinctive over the single token "An"
				// lowercases to "an", matches, and the indication lands in both sets.
				if (articles.contains(token.getSurface().toLowerCase())) {
					distinctiveArticles.add(desc);
					nuclearArticles.add(desc);
					// One matching nucleus is enough to flag the indication, so the rest of its
					// nuclei are skipped.
					break; // out of loop
				}
			}
			
			// Modifiers are tested the same way, except that unknown-typed modifiers are not
			// skipped and a match marks only the non-distinctive-article set.
			for (IModifier m : is.getModifiers()) {
				if (m.getType() == IndicationType.DISTINCTIVE) {
					continue;
				}
				if (m.getSegments().size() > 1) {
					continue;
				}
				ISegment segment = m.getSegments().first();
				if (segment.getDescs().size() > 1) {
					continue;
				}
				IToken token = (IToken)segment.getDescs().first().getData();
				if (articles.contains(token.getSurface().toLowerCase())) {
					distinctiveArticles.add(desc);
					break; // out of loop
				}
			}
		}
		
		// check if problem checked
		Iterator<IDesc> i = distinctiveArticles.iterator();
		// Removes indications whose check metadata already carries the non-distinctive-article
		// check. The nuclear-article set is not filtered by this loop.
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData().get(CheckMetaRep.getInstance());
			// A description with no check metadata keeps its problem.
			if (checks == null) {
				continue;
			}
			if (checks.contains(new MetaDesc(CheckMetaRep.getInstance(), cd, new Check("nil.ucm.indications2.core.problem.nonDistinctiveArticle")))) {
				i.remove();
			}
		}
		
		IHasPositionSet<IStoryProblem> result = (IHasPositionSet)new HasPositionSet();
		// When not compressing, each flagged indication gets its own problem. An indication whose
		// nucleus is "the" therefore yields one problem of each kind.
		if (!this.isCompressing()) {
			for (IDesc problem : distinctiveArticles) {
				StoryProblem p = new NonDistinctiveArticleProblem(problem, ID);
				p.setCheck("nil.ucm.indications2.core.problem.nonDistinctiveArticle");
				result.add(p);
			}
			for (IDesc problem : nuclearArticles) {
				StoryProblem p = new NuclearArticleProblem(problem, ID);
				p.setCheck(NuclearArticleProblem.ID);
				result.add(p);
			}
			return result;
		}
		
		//else compressing
		if (!distinctiveArticles.isEmpty()) {
			// When compressing, each non-empty set becomes one grouped problem, and an empty set
			// produces none.
			StoryProblem p = new NonDistinctiveArticleProblem(distinctiveArticles, ID);
			p.setCheck("nil.ucm.indications2.core.problem.nonDistinctiveArticle");
			result.add(p);
		}
		if (!nuclearArticles.isEmpty()) {
			StoryProblem p = new NuclearArticleProblem(nuclearArticles, ID);
			p.setCheck(NuclearArticleProblem.ID);
			result.add(p);
		}
		return result;
	}
	
}
