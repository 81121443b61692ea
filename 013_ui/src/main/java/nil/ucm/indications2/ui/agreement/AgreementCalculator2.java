/*
 * Measures how closely two annotations of the same stories agree by pairing files, then their
 * tokens, references, indication structures and constituents, and tallying matches and mismatches
 * in a builder. Tokens are aligned by equal surface text. References and constituents are aligned
 * by how many of their tokens correspond under that token pairing. Indication structures are
 * paired only through their paired references. Each file pair yields one result with raw counts,
 * and per-folder and total results then sum those counts into F-measures and kappa values.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.Aligner;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.measure.PairResult;
import edu.mit.story.core.measure.StoryPairExtractor;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Calculates agreement on a single resource or a container
 * 
 */
public class AgreementCalculator2 {
	/**
	 * Calculate agreement between all paired story files found in one and two,
	 * followed by overall agreement for each folder containing pairs and for
	 * one as a whole.
	 * 
	 * @param one
	 *            The first resource to compare
	 * @param two
	 *            The second resource to compare
	 * @param pm
	 *            A IProgressMonitor instance for reporting progress to the user
	 * @return A list of results: pair and error results, followed by the
	 *         overall results. Stops comparing pairs early if canceled.
	 */
	public List<IResult> calculate(IResource one, IResource two,
			IProgressMonitor pm) {
		List<IResult> results = new LinkedList<IResult>();
		Map<IFile, IFile> pairs = StoryPairExtractor.getInstance().getPairs(one,
				two, results);
		// Holds the folder of the first file of each pair; each folder later gets its own overall
		// result.
		Set<IResource> tests = new HashSet<IResource>();

		// One work unit per file pair plus one for the overall step, so 4 pairs give 5 units.
		pm.beginTask("Calculating Agreement", pairs.size()+1);
		for (Map.Entry<IFile, IFile> pair : pairs.entrySet()) {
			String msg = new StringBuilder().append("Comparing ").append(
					pair.getKey().getName()).append(" with ").append(
					pair.getValue().getName()).toString();
			tests.add(pair.getKey().getParent());
			System.err.println(msg);
			pm.subTask(msg);
			results.add(calculate(pair.getKey(), pair.getValue()));
			pm.worked(1);
			// Checked after the pair is counted, so a cancel keeps every result so far and still
			// runs the overall step on them.
			if (pm.isCanceled()) {
				break;
			}
		}

		List<IResource> testList = new ArrayList<IResource>(tests.size() + 1);
		// Removing one before appending it keeps it from appearing twice when it is itself a
		// pair's parent, so its result, labelled total, is computed once and comes last; the other
		// folders follow HashSet order.
		tests.remove(one);
		testList.addAll(tests);
		testList.add(one);

		pm.subTask("Calculating overall agreement");
		for (IResource test : testList) {
			calculateOverall(one, two, results, test);
		}
		pm.worked(1);
		pm.done();

		return results;
	}

	/**
	 * Loads both story models and compares them; a load failure or any exception from the
	 * comparison becomes a PairResult carrying the error instead of propagating.
	 */
	public IResult calculate(IFile one, IFile two) {
		List<IResult> results = new LinkedList<IResult>();

		IStoryModel modelOne = StoryModelImporter.extractModel(one, results);
		if (modelOne == null) {
			// Reuses the exception of the first entry the failed import left in results.
			IResult error = results.remove(0);
			return new PairResult<IFile, IFile>(one, two,
					"Unable to get contents of first resource", error
							.getException());
		}

		IStoryModel modelTwo = StoryModelImporter.extractModel(two, results);
		if (modelTwo == null) {
			IResult error = results.remove(0);
			return new PairResult<IFile, IFile>(one, two,
					"Unable to get contents of second resource", error
							.getException());
		}

		try {
			return calculate(one, two, modelOne, modelTwo);
		} catch (Exception e) {
			e.printStackTrace();
			return new PairResult<IFile, IFile>(one, two,
					"Unable to calculate file", e);
		}
	}

	public IResult calculate(IFile one, IFile two, IStoryModel modelOne,
			IStoryModel modelTwo) {
		AgreeResult.AgreeResultBuilder builder = new AgreeResult.AgreeResultBuilder();

		// Tokens
		PairMap<IDesc> tokenPairs = pairTokens(modelOne, modelTwo, builder);
		System.err
				.println(new StringBuilder().append('\t').append(
						Integer.toString(builder.tokensUnpairedOne
								+ builder.tokensUnpairedTwo)).append(
						" unpaired tokens").toString());

		// References
		PairMap<IReference> refPairs = pairReferences(modelOne, modelTwo,
				tokenPairs, builder);
		System.err
				.println(new StringBuilder().append('\t').append(
						Integer.toString(builder.refsUnpairedOne
								+ builder.refsUnpairedTwo)).append(
						" unpaired references").toString());

		// Indications
		PairMap<IIndicationStructure> indPairs = pairIndications(modelOne,
				modelTwo, refPairs);

		// Process Indications
		HasSegmentAligner<IConstituent> aligner = new HasSegmentAligner<IConstituent>(
				tokenPairs);
		// The builder is shared by all indication pairs of this file pair, so the constituent and
		// copular counts add up over them.
		for (Map.Entry<IIndicationStructure, IIndicationStructure> pair : indPairs
				.entrySet()) {
			this.processPair(pair.getKey(), pair.getValue(), aligner, builder);
			this.processCopulars(pair.getKey(), pair.getValue(), builder);
		}
		return builder.toResult(one, two);
	}

	protected PairMap<IDesc> pairTokens(IStoryModel modelOne,
			IStoryModel modelTwo, AgreeResult.AgreeResultBuilder builder) {
		List<IDesc> tokensOne = new ArrayList<IDesc>(modelOne.getData()
				.getDescriptions(TokenRep.getInstance()));
		List<IDesc> tokensTwo = new ArrayList<IDesc>(modelTwo.getData()
				.getDescriptions(TokenRep.getInstance()));
		builder.tokensOne = tokensOne.size();
		builder.tokensTwo = tokensTwo.size();

		TokenAligner aligner = new TokenAligner();
		List<Aligner.Pair<IDesc, IDesc>> tokenPairs = aligner.align(tokensOne,
				tokensTwo);

		// Pairs with an empty side are the unpaired tokens; PairMap splits them from the matched
		// ones, and size() then counts only matches.
		PairMap<IDesc> result = new PairMap<IDesc>(tokenPairs);
		builder.tokenPairs = result.size();
		builder.tokensUnpairedOne = result.oneUnpaired.size();
		builder.tokensUnpairedTwo = result.twoUnpaired.size();
		return result;
	}

	protected PairMap<IReference> pairReferences(IStoryModel modelOne,
			IStoryModel modelTwo, PairMap<IDesc> tokenMap,
			AgreeResult.AgreeResultBuilder builder) {
		// Get all references out of each story
		List<IReference> oneRefs = extractReferences(modelOne);
		List<IReference> twoRefs = extractReferences(modelTwo);
		builder.refsOne = oneRefs.size();
		builder.refsTwo = twoRefs.size();

		// Align
		HasSegmentAligner<IReference> aligner = new HasSegmentAligner<IReference>(
				tokenMap);
		// References are scored by shared paired tokens, so this step depends on the token map
		// built first.
		List<Aligner.Pair<IReference, IReference>> refPairs = aligner.align(
				oneRefs, twoRefs);

		// Store pairings
		PairMap<IReference> result = new PairMap<IReference>(refPairs);
		builder.refPairs = result.size();
		builder.refsUnpairedOne = result.oneUnpaired.size();
		builder.refsUnpairedTwo = result.twoUnpaired.size();
		return result;
	}

	/**
	 * Gathers the references of all referents in the model into a position set and returns them as
	 * a list in that set's order.
	 */
	protected List<IReference> extractReferences(IStoryModel model) {
		IHasPositionSet<IReference> result = new HasPositionSet<IReference>();
		for (IDesc desc : model.getData().getDescriptions(
				ReferentRep.getInstance())) {
			result.addAll(((IReferent) desc.getData()).getReferences());
		}
		return new ArrayList<IReference>(result);
	}

	protected PairMap<IIndicationStructure> pairIndications(
			IStoryModel modelOne, IStoryModel modelTwo,
			PairMap<IReference> refPairs) {
		IDescSet indOneDescs = modelOne.getData().getDescriptions(
				IndicationStructureRep.getInstance());
		IDescSet indTwoDescs = modelTwo.getData().getDescriptions(
				IndicationStructureRep.getInstance());
		// Indexes model two's structures by their reference; if two structures share a reference,
		// only the later one is kept.
		Map<IReference, IIndicationStructure> modelTwoMap = new HashMap<IReference, IIndicationStructure>(
				indTwoDescs.size());
		for (IDesc d : indTwoDescs) {
			IIndicationStructure indTwo = (IIndicationStructure) d.getData();
			modelTwoMap.put(indTwo.getReference(), indTwo);
		}
		PairMap<IIndicationStructure> result = new PairMap<IIndicationStructure>();
		for (IDesc d : indOneDescs) {
			IIndicationStructure indOne = (IIndicationStructure) d.getData();
			// The partner from the reference pairing decides the pairing; the structures
			// themselves are never compared.
			IReference refTwo = refPairs.get(indOne.getReference());
			if (refTwo == null) {
				// unpaired
				result.oneUnpaired.add(indOne);
			} else {
				// paired
				IIndicationStructure indTwo = modelTwoMap.remove(refTwo);
				// The remove above stops a model-two structure from being paired twice and leaves
				// only unclaimed ones for the unpaired set; when nothing remains under refTwo,
				// indOne ends up neither paired nor unpaired.
				if (indTwo != null) {
					result.put(indOne, indTwo);
				}
			}
		}
		// flush unmatched elements of modelTwoMap
		result.twoUnpaired.addAll(modelTwoMap.values());
		return result;
	}

	/**
	 * Aligns the nuclei and modifiers of one structure pair by token overlap, then adds unpaired
	 * counts, a nucleus/modifier table and a descriptive table for each matched constituent pair,
	 * plus one reference-level descriptive tally for the structure pair.
	 */
	protected void processPair(IIndicationStructure one,
			IIndicationStructure two,
			Aligner<IConstituent, IConstituent> aligner,
			AgreeResult.AgreeResultBuilder builder) {
		List<IConstituent> csOne = this.extractConstituents(one);
		List<IConstituent> csTwo = this.extractConstituents(two);
		builder.constsOne += csOne.size();
		builder.constsTwo += csTwo.size();
		List<Aligner.Pair<IConstituent, IConstituent>> pairs = aligner.align(
				csOne, csTwo);
		// Set when any matched constituent on that side is DESCRIPTIVE; unpaired constituents do
		// not affect them.
		boolean isOneDesc = false;
		boolean isTwoDesc = false;
		for (Aligner.Pair<IConstituent, IConstituent> pair : pairs) {
			if (pair.a != null && pair.b == null) {
				builder.constsUnpairedOne++;
			} else if (pair.a == null && pair.b != null) {
				builder.constsUnpairedTwo++;
			} else {
				builder.constPairs++;
				// Anything that is not an INucleus counts as a modifier, so the four cells cover
				// every matched pair.
				boolean isOne = pair.a instanceof INucleus;
				boolean isTwo = pair.b instanceof INucleus;
				if (isOne && isTwo) {
					builder.constNucNuc++;
				} else if (isOne && !isTwo) {
					builder.constNucMod++;
				} else if (!isOne && isTwo) {
					builder.constModNuc++;
				} else {
					builder.constModMod++;
				}

				isOne = pair.a.getType() == IndicationType.DESCRIPTIVE;
				isTwo = pair.b.getType() == IndicationType.DESCRIPTIVE;
				isOneDesc |= isOne;
				isTwoDesc |= isTwo;
				if (isOne && isTwo) {
					builder.constDescDesc++;
				} else if (isOne && !isTwo) {
					builder.constDescDist++;
				} else if (!isOne && isTwo) {
					builder.constDistDesc++;
				} else {
					builder.constDistDist++;
				}

			}
		}
		// Only structures that are copular predicates on neither side get this tally. For example,
		// if one's matched constituents are a DESCRIPTIVE nucleus and another-type modifier, and
		// none of two's are DESCRIPTIVE, refDescDist goes up by one.
		if (!one.isCopularPredicate() && !two.isCopularPredicate()) {
			if (isOneDesc && isTwoDesc) {
				builder.refDescDesc++;
			} else if (isOneDesc && !isTwoDesc) {
				builder.refDescDist++;
			} else if (!isOneDesc && isTwoDesc) {
				builder.refDistDesc++;
			} else {
				builder.refDistDist++;
			}
		}
	}

	/**
	 * Nuclei and modifiers go into one position set, so the aligner sees both kinds together in
	 * that set's order.
	 */
	protected List<IConstituent> extractConstituents(IIndicationStructure is) {
		IHasPositionSet<IConstituent> result = new HasPositionSet<IConstituent>();
		result.addAll(is.getNuclei());
		result.addAll(is.getModifiers());
		return new ArrayList<IConstituent>(result);
	}

	/**
	 * Counted for every structure pair, unlike the reference-level tally in processPair.
	 */
	protected void processCopulars(IIndicationStructure one,
			IIndicationStructure two, AgreeResult.AgreeResultBuilder builder) {
		if (one.isCopularPredicate() && two.isCopularPredicate()) {
			builder.copularYY++;
		} else if (one.isCopularPredicate() && !two.isCopularPredicate()) {
			builder.copularYN++;
		} else if (!one.isCopularPredicate() && two.isCopularPredicate()) {
			builder.copularNY++;
		} else {
			builder.copularNN++;
		}
	}

	/**
	 * Sums the counts of every agreement result whose target lies at or below test, comparing
	 * project-relative paths, and appends one overall result named after the folder, or total when
	 * test is one itself.
	 */
	protected void calculateOverall(IResource one, IResource two,
			List<IResult> resultList, IResource test) {
		IPath testPath = test.getProjectRelativePath();
		List<IAgreeResult> results = new LinkedList<IAgreeResult>();
		for (IResult r : resultList) {
			// Entries that are not IAgreeResult are skipped.
			if (r instanceof IAgreeResult
					&& testPath.isPrefixOf(r.getTarget()
							.getProjectRelativePath())) {
				results.add((IAgreeResult)r);
			}
		}
		
		// extract and sum the pertinant elements from the results
		OverallAgreeResult.OverallAgreeBuilder builder = new OverallAgreeResult.OverallAgreeBuilder();
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for (IAgreeResult result : results) {
			a += result.getTokenPairs();
			b += result.getTokensUnpairedOne();
			c += result.getTokensUnpairedTwo();
		}
		// Token agreement as an F-measure of pairs against both unpaired counts; references and
		// constituents below follow the same pattern.
		builder.tokensF = fmeasure(a, b, c);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getRefPairs();
			b += result.getRefsUnpairedOne();
			c += result.getRefsUnpairedTwo();
		}
		builder.refsF = fmeasure(a, b, c);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getConstPairs();
			b += result.getConstsUnpairedOne();
			c += result.getConstsUnpairedTwo();
		}
		builder.constsF = fmeasure(a, b, c);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getCopularYY();
			b += result.getCopularYN();
			c += result.getCopularNY();
			d += result.getCopularNN();
		}
		// a to d follow the YY, YN, NY, NN cell order that kappa expects, with the agreeing cells
		// first and last.
		builder.copularK = kappa(a, b, c, d);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getConstNucNuc();
			b += result.getConstNucMod();
			c += result.getConstModNuc();
			d += result.getConstModMod();
		}
		builder.constsK = kappa(a, b, c, d);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getConstDescDesc();
			b += result.getConstDescDist();
			c += result.getConstDistDesc();
			d += result.getConstDistDist();
		}
		builder.constsFuncK = kappa(a, b, c, d);
		
		a = b = c = d = 0;
		for (IAgreeResult result : results) {
			a += result.getRefsDescDesc();
			b += result.getRefsDescDist();
			c += result.getRefsDistDesc();
			d += result.getRefsDistDist();
		}
		builder.refsFuncK = kappa(a, b, c, d);
		
		// add result to result list
		resultList.add(builder.toResult(one, two, (one == test)?"total":test.getName()));
	}

	/**
	 * Cohen's kappa for a two-by-two table with agreeing cells a and d and disagreeing cells b and
	 * c. For a=8, b=2, c=1, d=9 it gives 2*(72-2)/(9*10+10*11) = 140/200 = 0.7. An empty table
	 * returns 0.
	 */
	public static double kappa(double a, double b, double c, double d) {
		if (a == 0.0 && b == 0.0 && c == 0.0 && d == 0.0) {
			return 0.0;
		}
		double denom = (a+c)*(c+d)+(a+b)*(b+d);
		// All items in a single agreeing cell is perfect agreement.
		if (denom == 0.0) {
			return 1.0;
		}
		return 2.0*(a*d - b*c)/denom;
	}

	/**
	 * Weighs paired items a against items left unpaired on side one (b) and side two (c) as
	 * 2a/(2a+b+c). For 90 pairs with 5 and 15 unpaired it gives 180/200 = 0.9; all zero returns 0
	 * instead of dividing by zero.
	 */
	public static double fmeasure(double a, double b, double c) {
		if (a == 0.0 && b == 0.0 && c == 0.0) {
			return 0.0;
		}
		return 2.0*a/(2.0*a+b+c);
	}

	protected class TokenAligner extends Aligner<IDesc, IDesc> {
		/**
		 * Scores 1 for identical surface text and 0 otherwise, so token pairing depends only on
		 * the words and not on their positions.
		 */
		public int sim(IDesc a, IDesc b) {
			IToken aToken = (IToken) a.getData();
			IToken bToken = (IToken) b.getData();
			return (aToken.getSurface().equals(bToken.getSurface())) ? 1 : 0;
		}
	}

	protected class HasSegmentAligner<H extends IHasSegments> extends
			Aligner<H, H> {
		private final Map<IDesc, IDesc> tokenMap;

		/**
		 * The null check fails at construction rather than at the first sim call.
		 */
		public HasSegmentAligner(Map<IDesc, IDesc> tokenMap) {
			if (tokenMap == null) {
				throw new NullPointerException();
			}
			this.tokenMap = tokenMap;
		}

		/**
		 * The score is the number of a's tokens whose partner in the token pairing is among b's
		 * tokens. For example, if a covers t1, t2 and t3, with t1 paired to u1 and t2 to u2, and b
		 * covers u2 and u3, only t2 remains, so the score is 1.
		 */
		public int sim(H a, H b) {
			Set<IDesc> aTokens = Segment.extractSegmentDescriptions(a);
			Set<IDesc> bTokens = Segment.extractSegmentDescriptions(b);
			Iterator<IDesc> i = aTokens.iterator();
			while (i.hasNext()) {
				if (!bTokens.contains(tokenMap.get(i.next()))) {
					i.remove();
				}
			}

			return aTokens.size();
		}
	}

	/**
	 * Keys come from story one and values are their partners from story two; items from pairs with
	 * an empty side go into the insertion-ordered unpaired sets instead, which the outer class
	 * reads directly.
	 */
	protected class PairMap<T> extends LinkedHashMap<T, T> {
		private static final long serialVersionUID = 4768700554299082105L;
		private final Set<T> oneUnpaired = new LinkedHashSet<T>();
		private final Set<T> twoUnpaired = new LinkedHashSet<T>();

		public PairMap() {
			super();
		}

		public PairMap(List<Aligner.Pair<T, T>> pairs) {
			this();
			for (Aligner.Pair<T, T> pair : pairs) {
				if (pair.a == null) {
					twoUnpaired.add(pair.b);
				} else if (pair.b == null) {
					oneUnpaired.add(pair.a);
				} else {
					put(pair.a, pair.b);
				}
			}
		}

		public Set<T> getOneUnpaired() {
			return oneUnpaired;
		}

		public Set<T> getTwoUnpaired() {
			return twoUnpaired;
		}
	}
}
