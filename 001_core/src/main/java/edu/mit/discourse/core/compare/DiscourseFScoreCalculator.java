package edu.mit.discourse.core.compare;

import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.InStepIterator;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IHasDisplayText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

// NOTE size doesn't yet take into account arguments / segments beyond just their count

/**
 * A calculator / scorer of stories based on their discourse relations and
 * arguments. The stories are scored according to an <i>f</i>-score method.
 * 
 * An <i>f</i>-score is a quantitative evaluation of accuracy, combining
 * precision and recall. A score of 1 expresses perfect congruence between two
 * items. A score of zero expresses perfect incongruence. Specifically, the
 * <i>f</i>-score in this case is calculated using the following model:
 * 
 * <pre>
 *        |I|
 * P_1 = -----
 *        |A|
 * 
 *        |I|
 * P_2 = -----
 *        |B|
 * 
 *         x      -1
 *       (M     )
 *          i_1
 * F_M = |I| * M
 *                (P_1 * P_2)
 * 
 * |I| = The number of items common to both Sets - A &#8745; B
 * |A| = The number of items in a base Set
 * |B| = The number of items in a comparison Set
 * P_1 = Precision in terms of Set A
 * P_2 = Precision in terms of Set B
 * M = Geometric mean of all given precision scores - M(P_1, P_2)
 * x = Total number of precisions given to be aggregated - in this case 2
 * F_M = The final aggregated f-score
 * </pre>
 */
public class DiscourseFScoreCalculator implements IScoreCalculator {

	/**
	 * Keys and values for the pretty-print property maps attached to every scored element.
	 */
	public static final String KEY_Type = "Type";
	public static final String KEY_Score = "Score";
	public static final String KEY_Lid = "L-ID";
	public static final String KEY_Rid = "R-ID";
	public static final String KEY_Common = "Common";
	public static final String KEY_LComponents = "L-Components";
	public static final String KEY_RComponents = "R-Components";
	public static final String KEY_LText = "L-Text";
	public static final String KEY_RText = "R-Text";
	public static final String VAL_LexicalMarker = "Lexical Marker";
	public static final String VAL_NullLexicalMarker = "Null";
	public static final String VAL_ImplicitLexicalMarker = "Implicit";
	public static final String VAL_NonExlicitLexicalMarker = "Non-Explicit";
	public static final String VAL_Argument = "Argument";
	public static final String VAL_Adjunt = "Adjunct";
	public static final String VAL_Segment = "Segment";
	
	// Singleton
	private static DiscourseFScoreCalculator instance;
	
	/**
	 * Protected so subclasses can override scoring steps; other callers go through getInstance.
	 */
	protected DiscourseFScoreCalculator() {}
	
	public static DiscourseFScoreCalculator getInstance() {
		if (instance == null) {
			instance = new DiscourseFScoreCalculator();
		}
		return instance;
	}
	
	/**
	 * The tab level is the location in the nested heirarchy of the score. Used
	 * for pretty-printing indentation.
	 */
	public int tabs;

	/**
	 * Scores stories against one another according to the described
	 * <i>f</i>-score method.
	 */
	public IScoredElement scoreStories(StoryModel leftStory,
			StoryModel rightStory) {
		// The discourse populating each story
		IDescSet leftRelations = leftStory.getData()
				.getDescriptions(RelationRep.getInstance());
		IDescSet rightRelations = rightStory.getData()
				.getDescriptions(RelationRep.getInstance());

		// The score properties to be pretty-printed
		Map<String, String> ps = new HashMap<String, String>();

		// Score the entire story context - DescSets
		List<IScoredElement> children = scoreDescSets(leftRelations,
				rightRelations);
		
		// Number of common components between both stories
		double common = 0;
		
		// Sum the scores of all scored components
		for (IScoredElement child : children) {
			// Common is the sum of child scores, so a partly matching pair adds a fraction rather
			// than a whole item, e.g. a pair scoring 0.5 adds 0.5.
			common += child.getScore();
		}
		
		// Score/satiate properties
		ps.put(KEY_Common, Double.toString(common));
		
		// Base story (left) - component size
		int leftSize = leftRelations.size();
		ps.put(KEY_LComponents, Long.toString(leftSize));
		
		// Comparison (right) story - component size
		int rightSize = rightRelations.size();
		ps.put(KEY_RComponents, Long.toString(rightSize));

		// Calculate final <i>f</i>-score
		double storyScore = f_score(common, leftSize, rightSize);
		// Example: common 3 with 4 and 6 relations gives 3 * sqrt(1/4 * 1/6) ≈ 0.61. Common 0
		// returns 0 before any size is inverted, so an empty story does not throw here.
		return new ScoredElement(storyScore, ps, children);
	}

	/**
	 * Scores two {@link IDesc Desc}ription objects according to the 
	 * described <i>f</i>-score method. The objects must share the same 
	 * {@link IRep}resentation type.
	 */
	protected IScoredElement scoreDescs(IDesc leftDesc, IDesc rightDesc) {
		// Init assertions
		// At least one of them must be non-null
		Assert.isLegal(leftDesc != null || rightDesc != null);
		// The same-rep rule only applies when both sides exist; a one-sided call scores a single
		// description alone.
		if (!(leftDesc == null || rightDesc == null)) {
			Assert.isLegal(leftDesc.getRep() == rightDesc.getRep());
		}

		// Properties for what is to be pretty-printed
		Map<String, String> properties = new HashMap<String, String>();
		// IDs are recorded only for the sides present, so a one-sided element carries a single ID.
		if (leftDesc != null) {
			properties.put(KEY_Lid, Long.toString(leftDesc.getID()));
		}
		if (rightDesc != null) {
			properties.put(KEY_Rid, Long.toString(rightDesc.getID()));
		}
		// The assertion above guarantees one side is non-null, so rep is always set.
		IRep rep = leftDesc != null ? leftDesc.getRep() : rightDesc.getRep();
		properties.put(KEY_Type, rep.getName());

		IScoredElement scoredPair;
		// Reps are compared by identity, as in the assertion above.
		if (rep == RelationRep.getInstance()) {
			scoredPair = scoreRelations(leftDesc, rightDesc, properties);
		} else if ((leftDesc != null ? leftDesc : rightDesc).getData() instanceof IHasSegments) {
			scoredPair = scoreSegmentSets(leftDesc, rightDesc, properties);
		} else {
			// TODO implement
			// - events
			scoredPair = null;
		}

		// Pretty printing
		tabs++;
		String indent = "";
		for (int tab = 0; tab < tabs; tab++) {
			indent += "\t";
		}
		indent += "\t";
		tabs--;

		return scoredPair;
	}

	/**
	 * Scores two {@link IRelation}s. The procedure is delegated to the internal
	 * relation objects and calls {@link f_score(double... scores)}.
	 */
	@SuppressWarnings("unchecked")
	protected IScoredElement scoreRelations(IDesc leftDesc, IDesc rightDesc, Map<String, String> properties) {
		// The score value of this relation
		double score = 0;

		// The scored sub-elements of this relation
		List<IScoredElement> children = new LinkedList<IScoredElement>();

		// Retrieve each relation from its description
		IRelation leftRelation = leftDesc != null ? (IRelation) leftDesc.getData() : null;
		// The cast is unchecked; descriptions of the relation rep must hold an IRelation.
		IRelation rightRelation = rightDesc != null ? (IRelation) rightDesc.getData() : null;

		// Only score the contents if both relations exist
		if (leftDesc != null && rightDesc != null) {

			// Add lexical markers to the children list
			children.add(scoreLexicalMarkers(leftRelation.getLexicalMarker(), rightRelation
					.getLexicalMarker()));

			// The list of arguments in each relation
			List<IArgument> leftArgs = leftRelation.getArguments();
			List<IArgument> rightArgs = rightRelation.getArguments();

			// Add a scored combination of arguments to the children list
			children.addAll(scoreArguments(leftArgs, rightArgs));

			// Copy over children list into an array list
			children = new ArrayList<IScoredElement>(children);

			// Number of components in this relation - arguments and the relation itself
			int leftRelationSize = leftArgs.size() + 1;
			// The +1 balances the lexical marker child counted in common: a perfect match with 2
			// arguments gives common 3 and sizes 3 and 3, so the score is 3 * sqrt(1/9 * 1/9)...
			// that is 3 * 1/3 = 1.
			properties.put(KEY_LComponents, Long.toString(leftRelationSize));

			// Number of components in this relation - arguments and the relation itself
			int rightRelationSize = rightArgs.size() + 1;
			properties.put(KEY_RComponents, Long.toString(rightRelationSize));

			// How many common components between each story - base on # of arguments in each relation
			double commonRelationScore = 0;
			for (IScoredElement child : children) {
				commonRelationScore += child.getScore();
			}
			properties.put(KEY_Common, Double.toString(commonRelationScore));

			// Calculate and assign score
			score = f_score(commonRelationScore, leftRelationSize, rightRelationSize);
		}

		// Return ScoredElement of the current relation
		return new ScoredElement(score, properties, children);
	}

	/* This process may expand in the future to include lexical marker
	 * relatedness scoring according to a thesaurus.
	 */

	/**
	 * Scores two {@link ILexicalMarker}s, and breaks them down if appropriate.
	 */
	protected IScoredElement scoreLexicalMarkers(ILexicalMarker leftLM,
			ILexicalMarker rightLM) {
		// The eventual result to be returned
		IScoredElement result;
		// Score to be paired to the lexical markers
		double score;
		// The properties to pretty-print
		Map<String, String> props = new HashMap<String, String>();
		props.put(KEY_Type, VAL_LexicalMarker);

		// If there are no lexical markers, then that's a perfect score
		if (leftLM.isNull() && rightLM.isNull()) {
			// The properties to pretty-print
			Map<String, String> childProps = new HashMap<String, String>();
			childProps.put(KEY_Type, VAL_NullLexicalMarker);
			childProps.put(KEY_LText, "(null)");
			childProps.put(KEY_RText, "(null)");
			
			// Perfect score
			score = 1;
			// Create the child
			IScoredElement child = new ScoredElement(score, childProps);
			// Store the child in a list
			List<IScoredElement> children = Collections.singletonList(child);
			
			// Output element - this may later carry other score-implications, as stated above
			result = new ScoredElement(score, props, children);
		} else if (leftLM.isImplicit() && rightLM.isImplicit()) {
			// The properties to pretty-print
			Map<String, String> childProps = new HashMap<String, String>();
			// The implied words match all or nothing: the score is 1 or 0, never a partial value.
			childProps.put(KEY_Type, VAL_ImplicitLexicalMarker);
			
			// If they're both implicit, we just compare the implied lexical element
			// Doesn't take into account casing
			// Assign score
			score = leftLM.getImplicitMarker().equalsIgnoreCase(rightLM.getImplicitMarker()) ? 1 : 0;

			// Pretty-printing
			childProps.put(KEY_LText, leftLM.getImplicitMarker()
					+ " (implicit)");
			childProps.put(KEY_RText, rightLM.getImplicitMarker()
					+ " (implicit)");
			
			// Create child and wrap in list
			IScoredElement child = new ScoredElement(score, childProps);
			List<IScoredElement> children = Collections.singletonList(child);
			
			// Output
			result = new ScoredElement(score, props, children);
		} else if (leftLM.isImplicit() && rightLM.isNull()) {
			// The properties to pretty-print
			Map<String, String> childProps = new HashMap<String, String>();
			// Implicit against null is a mismatch and scores 0.
			childProps.put(KEY_Type, VAL_NonExlicitLexicalMarker);
			
			// Assign score
			score = 0;

			// Populate the props
			childProps.put(KEY_LText, leftLM.getImplicitMarker()
					+ " (implicit)");
			childProps.put(KEY_RText, "(null)");
			
			// Create child and wrap in list
			IScoredElement child = new ScoredElement(score, childProps);
			List<IScoredElement> children = Collections.singletonList(child);
			
			// Output
			result = new ScoredElement(score, props, children);
		} else if (leftLM.isNull() && rightLM.isImplicit()) {
			// The properties to pretty-print
			Map<String, String> childProps = new HashMap<String, String>();
			// Mirror of the case above with the sides swapped.
			childProps.put(KEY_Type, VAL_NonExlicitLexicalMarker);
			
			// Assign score
			score = 0;
			
			// Populate props
			childProps.put(KEY_LText, "(null)");
			childProps.put(KEY_RText, rightLM.getImplicitMarker()
					+ " (implicit)");
			
			// Create child and wrap in list
			IScoredElement child = new ScoredElement(score, childProps);
			List<IScoredElement> children = Collections.singletonList(child);
			
			// Output
			result = new ScoredElement(score, props, children);
		} else {
			// If they're both explicit - we break them into their segments
			// Sub-elements of the LM
			List<IScoredElement> children = new ArrayList<IScoredElement>();
			
			// Both explicit: each segment is paired with the one it shares the most tokens with
			if (leftLM.isExplicit() && rightLM.isExplicit()) {
				children.addAll(scoreSegments(leftLM.getSegments(), rightLM.getSegments()));
			} else {
				// Properties to pretty-print
				Map<String, String> childProps = new HashMap<String, String>();
				
				// This is to handle the remaining non-explicit cases that could occur
				if (leftLM.isNull()) {
					// Here at most one side is explicit, and the explicit side gets no text entry.
					// Later checks overwrite KEY_Type, so an implicit label wins over a null one.
					childProps.put(KEY_Type, VAL_NullLexicalMarker);
					childProps.put(KEY_LText, "(null)");
				}
				if (rightLM.isNull()) {
					childProps.put(KEY_Type, VAL_NullLexicalMarker);
					childProps.put(KEY_RText, "(null)");
				}
				if (leftLM.isImplicit()) {
					childProps.put(KEY_Type, VAL_ImplicitLexicalMarker);
					childProps.put(KEY_LText, leftLM.getImplicitMarker()
							+ " (implicit)");
				}
				if (rightLM.isImplicit()) {
					childProps.put(KEY_Type, VAL_ImplicitLexicalMarker);
					childProps.put(KEY_RText, rightLM.getImplicitMarker()
							+ " (implicit)");
				}
				
				// Create the child and insert
				IScoredElement child = new ScoredElement(0, childProps);
				// A mismatch in marker kind contributes a child scoring 0.
				children.add(child);
			}
			
			// Calculate total common segment score
			double commonLMSize = 0;
			for (IScoredElement child : children) {
				commonLMSize += child.getScore();
			}
			props.put(KEY_Common, Double.toString(commonLMSize));
			
			// Total segments in LM 
			int leftLMSize = leftLM.getSegments().size();
			// Sizes count the segments of each marker. When common is 0, f_score returns 0 before
			// inverting, so markers with no segments do not throw.
			props.put(KEY_LComponents, Long.toString(leftLMSize));
			
			// Total segments in LM 
			int rightLMSize = rightLM.getSegments().size();
			props.put(KEY_RComponents, Long.toString(rightLMSize));
			
			// Calculate the score
			score = f_score(commonLMSize, leftLMSize, rightLMSize);
			
			// Output
			result = new ScoredElement(score, props, children);
		}
		return result;
	}

	/**
	 * Scores two {@link List}s of {@link IArgument}s, paired in order; an argument
	 * without a partner scores 0. Each argument is scored by the overlap of its
	 * tokens, and has its adjuncts, paired in order too, as children.
	 */
	protected List<IScoredElement> scoreArguments(List<IArgument> leftArgs,
			List<IArgument> rightArgs) {
		return scoreInOrder(leftArgs, rightArgs, VAL_Argument);
	}

	private List<IScoredElement> scoreInOrder(List<? extends IAdjunct> left,
			List<? extends IAdjunct> right, String type) {
		List<IScoredElement> result = new ArrayList<IScoredElement>();
		for (int i = 0; i < Math.max(left.size(), right.size()); i++) {
			IAdjunct l = i < left.size() ? left.get(i) : null;
			IAdjunct r = i < right.size() ? right.get(i) : null;
			Map<String, String> props = new HashMap<String, String>();
			props.put(KEY_Type, type);
			putTexts(props, l, r);
			List<IScoredElement> children = scoreInOrder(adjuncts(l), adjuncts(r), VAL_Adjunt);
			result.add(scoreTokens(tokens(l), tokens(r), props, children));
		}
		return result;
	}

	private static List<IAdjunct> adjuncts(IAdjunct adjunct) {
		return adjunct instanceof IArgument ? ((IArgument) adjunct).getAdjuncts()
				: Collections.<IAdjunct> emptyList();
	}

	private static IDescSet tokens(IHasSegments segments) {
		return segments == null ? null : Segment.extractSegmentDescriptions(segments);
	}

	private static void putTexts(Map<String, String> properties, Object left, Object right) {
		if (left instanceof IHasDisplayText) {
			properties.put(KEY_LText, ((IHasDisplayText) left).getDisplayText());
		}
		if (right instanceof IHasDisplayText) {
			properties.put(KEY_RText, ((IHasDisplayText) right).getDisplayText());
		}
	}
	
	/**
	 * Scores segment "sets" that will constitute a given argument to a relation:
	 * descriptions whose data has segments, by the overlap of their tokens. Each
	 * segment is paired with the one it shares the most tokens with; the pairs
	 * are the children.
	 */
	protected ScoredElement scoreSegmentSets(IDesc leftDesc, IDesc rightDesc,
			Map<String, String> properties) {
		IHasSegments left = leftDesc != null ? (IHasSegments) leftDesc.getData() : null;
		IHasSegments right = rightDesc != null ? (IHasSegments) rightDesc.getData() : null;
		putTexts(properties, left, right);
		List<IScoredElement> children = scoreSegments(
				left != null ? left.getSegments() : Collections.<ISegment> emptyList(),
				right != null ? right.getSegments() : Collections.<ISegment> emptyList());
		return scoreTokens(tokens(left), tokens(right), properties, children);
	}

	/**
	 * Pairs each left segment with the unpaired right segment that gives the
	 * highest score, if any scores above 0; the segments left over are scored
	 * alone.
	 */
	protected List<IScoredElement> scoreSegments(Collection<? extends ISegment> leftSegments,
			Collection<? extends ISegment> rightSegments) {
		List<IScoredElement> result = new ArrayList<IScoredElement>();
		List<ISegment> unpaired = new LinkedList<ISegment>(rightSegments);
		for (ISegment left : leftSegments) {
			IScoredElement best = scoreSegment(left, null);
			ISegment partner = null;
			for (ISegment right : unpaired) {
				IScoredElement pair = scoreSegment(left, right);
				if (best.getScore() < pair.getScore()) {
					best = pair;
					partner = right;
				}
			}
			unpaired.remove(partner);
			result.add(best);
		}
		for (ISegment right : unpaired) {
			result.add(scoreSegment(null, right));
		}
		return result;
	}

	private IScoredElement scoreSegment(ISegment left, ISegment right) {
		Map<String, String> props = new HashMap<String, String>();
		props.put(KEY_Type, VAL_Segment);
		putTexts(props, left, right);
		return scoreTokens(left != null ? left.getDescs() : null,
				right != null ? right.getDescs() : null, props, null);
	}

	/**
	 * Scores two sets of tokens by their overlap: the tokens at the same
	 * position in both stories are common. A missing side is null and scores 0.
	 */
	protected ScoredElement scoreTokens(IDescSet leftTokens, IDescSet rightTokens,
			Map<String, String> properties, List<IScoredElement> children) {
		double common = 0;
		if (leftTokens != null && rightTokens != null) {
			for (IDesc token : leftTokens) {
				if (!rightTokens.matchSet(token).isEmpty()) {
					common++;
				}
			}
		}
		int leftSize = leftTokens != null ? leftTokens.size() : 0;
		int rightSize = rightTokens != null ? rightTokens.size() : 0;
		properties.put(KEY_Common, Double.toString(common));
		properties.put(KEY_LComponents, Long.toString(leftSize));
		properties.put(KEY_RComponents, Long.toString(rightSize));
		return new ScoredElement(f_score(common, leftSize, rightSize), properties, children);
	}

	/**
	 * Scores sets of {@link IDesc}s against another.
	 */
	@SuppressWarnings("unchecked")
	protected List<IScoredElement> scoreDescSets(IDescSet leftSet, IDescSet rightSet) {
		// The scored discourse to be returned to the {@link scoreStories} 
		// (or previous {@link scoreDescs}) method
		List<IScoredElement> scoredDiscourse = new LinkedList<IScoredElement>();

		// For fetching the jointly occuring {@link IDesc}s
		InStepIterator<IDesc> inStepItr =
			new InStepIterator<IDesc>(new Collection[]{leftSet, rightSet});

		// The lists of unmatched elements, due to one element not existing in on set's corresponding index
		List<IDesc> leftUnmatched = new ArrayList<IDesc>();
		List<IDesc> rightUnmatched = new ArrayList<IDesc>();

		// The iterator is read once before the first step and again after each step, so unmatched
		// items reported at any point are kept.
		List<List<IDesc>> unmatched = inStepItr.getUnmatched();
		if (!unmatched.get(0).isEmpty()) {
			leftUnmatched.addAll(unmatched.get(0));
		}
		if (!unmatched.get(1).isEmpty()) {
			rightUnmatched.addAll(unmatched.get(1));
		}

		// Iterate through all in-step items 
		while (inStepItr.hasNext()) {
			// Get all matched items from the iteration
			List<List<IDesc>> matched = inStepItr.next();
			// Score each individual {@link IDesc} item
			scoredDiscourse.add(scoreDescs(matched.get(0).get(0), matched
					.get(1).get(0)));

			// Collect unmatched elems below the current tier
			unmatched = inStepItr.getUnmatched();
			if (!unmatched.get(0).isEmpty()) {
				leftUnmatched.addAll(unmatched.get(0));
			}
			if (!unmatched.get(1).isEmpty()) {
				rightUnmatched.addAll(unmatched.get(1));
			}
		}

		// Pair off unpaired descriptions
		scoredDiscourse.addAll(pairUnmatched(leftUnmatched, rightUnmatched));

		// Order: in-step matches first, then the leftovers as paired by pairUnmatched.
		return scoredDiscourse;
	}

	/**
	 * Pairs off two lists of unmatched {@link IDesc}s by overlap.
	 * 
	 * The unpaired objects are first arranged by decreasing length; the longest
	 * one is then paired with the overlapping object of the other list that
	 * gives the highest score, or scored alone if nothing overlaps it.
	 */
	protected List<IScoredElement> pairUnmatched(List<IDesc> leftUnmatched, List<IDesc> rightUnmatched) {
		// The list of scored elements to be returned
		List<IScoredElement> elements = new LinkedList<IScoredElement>();

		// Sort the left/right objects by length
		List<IDesc> leftByLength = mergesortByLength(
				new LinkedList<IDesc>(leftUnmatched));
		// The sort runs on copies, because merge consumes its inputs; the caller's lists stay
		// intact.
		List<IDesc> rightByLength = mergesortByLength(
				new LinkedList<IDesc>(rightUnmatched));

		// The element being paired with another
		IDesc pairTo = null;
		// The list of prospective potential elements to merge with the <code>pairTo</code>
		List<IDesc> prospectives = null;
		// The list of potential elements to merge with the <code>pairTo</code>
		List<IDesc> partialMatches = new LinkedList<IDesc>();
		// Best matched, highest scoring pair objects
		IScoredElement currentBestPair = null;
		// The current best matching candidate
		IDesc currentBestMatch = null;
		// Current iterating element in a list of potential partial matches
		IScoredElement currentPair = null;
		// Denotes which paramter must be null in the eventual pairing call
		boolean inLeftAnnotation;

		// Handle as long as we still have not-fully-dispatched elements
		while (!leftByLength.isEmpty() && !rightByLength.isEmpty()) {
			// Whether the prospective partners are taken from the left list,
			// i.e. the right head is at least as long as the left head
			inLeftAnnotation = leftByLength.get(0).getLength() <= rightByLength
					.get(0).getLength();

			// Pair the longer of the two list heads
			// Identify which to pair and which to iterate
			if (inLeftAnnotation) {
				// Each pass removes one head, so the loop terminates. When the head lengths are
				// equal, the right head is the one paired.
				pairTo = rightByLength.remove(0);
				prospectives = leftByLength;
			} else {
				pairTo = leftByLength.remove(0);
				prospectives = rightByLength;
			}

			// Find partial matches
			for (IDesc prospective : prospectives) {
				// Strict comparisons mean spans that only touch do not overlap, e.g. one ending at
				// 5 and another starting at 5.
				if (prospective.getRightOffset() > pairTo.getOffset()
						&& pairTo.getRightOffset() > prospective.getOffset()) {
					partialMatches.add(prospective);
				}
			}

			// Pair up the elements accordingly
			if (partialMatches.size() == 0) {
				// If there is no match, score the element alone
				if (inLeftAnnotation) {
					// Argument order follows the list each item came from, so left items always go
					// first.
					elements.add(scoreDescs(null, pairTo));
				} else {
					elements.add(scoreDescs(pairTo, null));
				}
			} else if (partialMatches.size() == 1) {
				// If there was only one match, simply pair to it
				if (inLeftAnnotation) {
					// Add scored pair
					elements.add(scoreDescs(partialMatches.get(0),
							pairTo));
					// Remember that the matched object has been dispatched
					leftByLength.remove(partialMatches.get(0));
				} else {
					// Add scored pair
					elements
							.add(scoreDescs(pairTo, partialMatches.get(0)));
					// Remember that the matched object has been dispatched
					rightByLength.remove(partialMatches.get(0));
				}
			} else {
				// Otherwise, pair with the highest-matching match; below any score, so that
				// the first candidate is taken when all score 0
				double highestScore = -1;

				// Figure out which is better
				for (IDesc partialMatch :  partialMatches) {
					// Every candidate is fully scored only to compare it; only the best pair is
					// kept.
					if (inLeftAnnotation) {
						currentPair = scoreDescs(partialMatch, pairTo);
					} else {
						currentPair = scoreDescs(pairTo, partialMatch);
					}
					// Strict inequality to give preference to the top match in
					// equal-match cases
					if (highestScore < currentPair.getScore()) {
						currentBestPair = null;
						currentBestPair = currentPair;
						currentBestMatch = partialMatch;
						highestScore = currentPair.getScore();
					}
				}

				// Finally, add them
				elements.add(currentBestPair);
				// Remember that the matched object has been dispatched
				if (inLeftAnnotation) {
					// Only the winner leaves its list; the other overlapping candidates stay
					// available for later heads.
					leftByLength.remove(currentBestMatch);
				} else {
					rightByLength.remove(currentBestMatch);
				}
			}

			// Clean up
			partialMatches.clear();
			// partialMatches is reused on the next pass, which is why it is cleared above.
			pairTo = null;
		}

		// Score all remaining elements alone
		for (IDesc leftUnpaired : leftByLength) {
			elements.add(scoreDescs(leftUnpaired, null));
		}
		for (IDesc rightUnpaired : rightByLength) {
			elements.add(scoreDescs(null, rightUnpaired));
		}
		return elements;
	}

	/**
	 * Calculates the f-score of a common score against a number of set sizes.
	 * The common score |I| is taken as is, while every set size is inverted
	 * before the geometric average of them is taken, such that the result is
	 * |I| times the geometric mean of 1/|A|, 1/|B|, ...
	 * The given scores array is modified in place.
	 */
	public static double f_score(double commonScore, double... scores) {
		// The early return allows zero sizes when nothing is in common, e.g. when both sets are
		// empty.
		if (commonScore == 0) {
			return 0;
		}
		// Inverse all parameters
		for (int i = 0; i < scores.length; i++) {
			if (scores[i] == 0) {
				throw new IllegalArgumentException(
						"Score cannot be zero if commmon score is non-zero");
			}
			// This overwrites the caller's array with reciprocals; varargs callers passing plain
			// values get a fresh array. Example: f_score(2, 4, 4) = 2 * sqrt(1/4 * 1/4) = 0.5.
			scores[i] = Math.pow(scores[i], -1);
		}

		// such that |I|/|A| = |I| * 1/|A|
		return commonScore * geometric_avg(scores);
	}

	/**
	 * Merges two lists of objects, according to their length (larger to shorter).
	 * @param left The left-sided list, consumed by the merge.
	 * @param right The right-sided list, consumed by the merge.
	 * @return The merged list.
	 */
	public static List<IDesc> merge(List<IDesc> left, List<IDesc> right) {
		// The list to be returned
		List<IDesc> result = new LinkedList<IDesc>();

		// The objects holding elements to be compared
		IHasPosition l;
		IHasPosition r;

		// While we have elements in both sides
		while (left.size() > 0 && right.size() > 0) {
			l = left.get(0);
			r = right.get(0);
			// Add the longer of the two into the list; the right one on ties
			if (l.getLength() <= r.getLength()) {
				// On equal lengths the right element goes first, so equal-length items do not keep
				// their input order.
				result.add(right.remove(0));
			} else {
				result.add(left.remove(0));
			}
		}
		// Just append the remaining one, if any
		if (left.size() > 0) {
			result.addAll(left);
		} else if (right.size() > 0){
			result.addAll(right);
		}
		return result;
	}

	/**
	 * Calculates the geometric average of a number of parameters. This is
	 * simply obtained by raising the product of all parameters by the inverse
	 * of their total number.
	 * 
	 * @param scores
	 *            A list of numbers to be averaged; returns 0 if none are given.
	 * @return The geometric average parameter.
	 */
	public static double geometric_avg(double... scores) {
		// Empty input returns 0 instead of the empty product 1.
		if (scores.length == 0) {
			return 0;
		}

		// The geomtric sum from which to take the average
		double geometric_sum = 1;
		for (int i = 0; i < scores.length; i++) {
			geometric_sum *= scores[i];
		}
		// Example: 1/4 and 1/9 give (1/36)^(1/2) = 1/6.
		return Math.pow(geometric_sum, (double) 1 / scores.length);
	}

	/**
	 * A mergesort, which orders {@link IHasPosition}s by decreasing
	 * length.
	 */
	public static List<IDesc> mergesortByLength(List<IDesc> list) {
		// The two sides - left and right
		List<IDesc> left = new LinkedList<IDesc>();
		List<IDesc> right = new LinkedList<IDesc>();
		// If the list to be merge is only 1 object, it is already sorted
		if (list.size() <= 1) {
			// For size 0 or 1 this returns the input list itself, not a copy.
			return list;
		}

		// Number of elements in the list from which we'll get the sides
		int middle = list.size() / 2;

		// Fill the left/right side lists
		for (int i = 0; i < list.size(); i++) {
			// Example: 5 items split into 2 on the left and 3 on the right.
			if (i < middle) {
				left.add(list.get(i));
			} else {
				right.add(list.get(i));
			}
		}

		// Process each side
		left = mergesortByLength(left);
		right = mergesortByLength(right);

		// Merge the sides into a single final result
		return merge(left, right);
	}

}
