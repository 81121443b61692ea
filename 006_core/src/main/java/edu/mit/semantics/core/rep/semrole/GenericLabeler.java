/*
 * Labels the semantic roles of one sentence parse. label turns the parse description's tree into
 * an OpenNLP Parse made of ParseTree nodes and finds the predicates. For each predicate it asks
 * the shared labeler for the arguments and wraps each argument's tree node in a SemArg under the
 * generic roleset. The rel argument sits on the predicate's first leaf. Each predicate yields one
 * SemRole with its sorted arguments and with PropBank features converted from the Fenratix ones.
 */
package edu.mit.semantics.core.rep.semrole;

import com.fenratix.srl.finder.PredicateFinder;
import com.fenratix.srl.iterators.ISentenceWrapper;
import com.fenratix.srl.iterators.SentenceWrapper;
import com.fenratix.srl.labeler.SemanticRoleLabeler;
import com.fenratix.srl.propbank.PredicateFeatures;

import edu.mit.jpropbank.ArgComparator;
import edu.mit.jpropbank.IPredicateFeatures;
import edu.mit.jpropbank.Label;
import edu.mit.jpropbank.PropbankEntryParser;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.text.TextRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import opennlp.tools.parser.AbstractBottomUpParser;
import opennlp.tools.parser.Parse;
import opennlp.tools.util.Span;

/**
 * The default {@link ISemRoleLabeler}: the shared Fenratix labeler finds the arguments of each
 * predicate, labelled with the generic roleset.
 */
public class GenericLabeler extends AbstractAlgorithm implements ISemRoleLabeler {

	@Override
	public List<ISemRole> label(IDesc desc, IStoryModel model) {
		// The description's text, offset and tree feed ParseTree, which measures every span from
		// that offset, so the spans are relative to the sentence text.
		Parse sentence = new ParseTree(TextRep.getText(desc, model.getData()), desc.getOffset(), (ITree) desc.getData());
		ISentenceWrapper wrapper = new SentenceWrapper(sentence);
		SemanticRoleLabeler labeler = SemanticRoleLabelerSingleton.getInstance();
		List<ISemRole> result = new ArrayList<ISemRole>();
		// The casts to ParseTree below expect the finder and the labeler to hand back nodes of
		// this same tree, which carry the original tree nodes.
		for (Parse pred : PredicateFinder.getInstance().findPredicates(sentence)) {
			// These features decide the voice: isActive tells the labeler how to look for
			// arguments.
			IPredicateFeatures fs = toPredFeatures(PredicateFeatures.extractFeatures(pred, wrapper));
			List<ISemArg> args = new ArrayList<ISemArg>();
			// The predicate's own argument is rel, placed on the first leaf under the predicate
			// node.
			args.add(toArg(Label.rel.name(), ((ParseTree) pred).tree.getLeaves().get(0)));
			for (Map.Entry<String, Parse> arg : labeler.findArguments(pred, fs.isActive()).entrySet())
				args.add(toArg(arg.getKey(), ((ParseTree) arg.getValue()).tree));
			// ArgComparator orders the arguments, so rel, though added first, need not stay first.
			Collections.sort(args, ArgComparator.getInstance());
			// getTerminalNum gives the predicate's terminal index in the sentence, which SemRole
			// stores along with the features and arguments.
			result.add(new SemRole(GenericRoleSet.getInstance(), desc, wrapper.getTerminalNum(pred), fs, args));
		}
		return result;
	}

	private static ISemArg toArg(String label, ITree node) {
		// Each argument is one split holding one tree node: a list of one split, and each split is
		// a list of one node.
		List<ITreeNode> split = Collections.singletonList((ITreeNode) new TreeNode(node));
		return new SemArg(GenericRoleSet.getInstance(), label, null, Collections.singletonList(split));
	}

	/**
	 * The features of a Fenratix predicate as PropBank features.
	 */
	public static IPredicateFeatures toPredFeatures(com.fenratix.srl.propbank.IPredicateFeatures features) {
		// Only the inflection string carries over; the PropBank parser builds the features from
		// it.
		return PropbankEntryParser.getInstance().parsePredicateFeatures(features.getInflection());
	}

	/**
	 * An OpenNLP parse of the tree of a parse description, each node knowing its tree node.
	 */
	public static class ParseTree extends Parse {

		private final ITree tree;

		/**
		 * @param text the text of the parse description
		 * @param offset the offset of the text in the story
		 */
		public ParseTree(String text, int offset, ITree tree) {
			// Leaves become token nodes of type TOK_NODE and other nodes take their tree label;
			// the fixed 1 and 0 go to OpenNLP as probability and head index.
			super(text, span(tree, offset), tree.isLeaf() ? AbstractBottomUpParser.TOK_NODE : tree.getLabel(), 1, 0);
			this.tree = tree;
			// Children are built recursively and inserted, so the whole tree is copied when the
			// root is constructed.
			for (ITree child : tree.getChildren())
				insert(new ParseTree(text, offset, child));
		}

		private static Span span(ITree tree, int offset) {
			IHasPosition p = tree.isLeaf() ? tree.getToken() : tree.calculatePosition();
			// Leaves take their token's position and other nodes their calculated position; a
			// token at story offsets 120 to 125 in a sentence starting at 100 gets the span 20 to
			// 25.
			return new Span(p.getOffset() - offset, p.getRightOffset() - offset);
		}
	}
}
