/*
 * Finds predicates in one parse description and returns one semantic role per predicate. Each
 * role's only argument is a rel argument on the predicate's node, and each role uses the generic
 * roleset.
 */
package edu.mit.semantics.core.rep.semrole;

import com.fenratix.srl.finder.PredicateFinder;
import com.fenratix.srl.iterators.ISentenceWrapper;
import com.fenratix.srl.iterators.SentenceWrapper;
import com.fenratix.srl.propbank.IPredicateFeatures;
import com.fenratix.srl.propbank.PredicateFeatures;

import edu.mit.jpropbank.Label;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.text.TextRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opennlp.tools.parser.Parse;

/**
 * {@link ISemRoleLabeler} that only marks predicates, giving each a single
 * relation argument
 */
public class StubLabeler extends AbstractAlgorithm implements ISemRoleLabeler {
	
	/**
	 * Constructs a new stub labeler
	 */
	public StubLabeler() {
		// do nothing
	}
	
	@Override
	public List<ISemRole> label(IDesc desc, IStoryModel model) {
		String text = TextRep.getText(desc, model.getData());
		ITree tree = (ITree) desc.getData();
		// The sentence text, its offset and the tree are wrapped into the parse form that the
		// predicate finder and feature extraction consume.
		Parse sentence = new GenericLabeler.ParseTree(text, desc.getOffset(), tree);
		List<Parse> preds = PredicateFinder.getInstance().findPredicates(sentence);
		// A sentence without predicates yields an empty list and no further work.
		if (preds.isEmpty()) {
			return Collections.emptyList();
		}
		List<ISemRole> result = new ArrayList<ISemRole>(preds.size());
		ISentenceWrapper wrapper = new SentenceWrapper(sentence);
		
		ISemRole semrole;
		for (Parse pred : preds) {
			IPredicateFeatures fs = PredicateFeatures.extractFeatures(pred, wrapper);
			// The tree variable is reassigned here, but each lookup starts again from getRoot, so
			// later predicates are unaffected. Height 0 with the predicate's terminal number
			// selects its node.
			tree = tree.getRoot().getNode(0, fs.getTerminalNum());
			List<ITreeNode> splits = Collections.singletonList((ITreeNode) new TreeNode(tree));
			List<List<ITreeNode>> locs = Collections.singletonList(splits);
			// The roleset passed is null, so SemArg falls back to the generic roleset to look up
			// the rel role.
			ISemArg arg = new SemArg(null, Label.rel.name(), null, locs);
			semrole = new SemRole(GenericRoleSet.getInstance(), desc, fs.getTerminalNum(), GenericLabeler.toPredFeatures(fs), Collections.singletonList(arg));
			result.add(semrole);
		}
		
		return result;
	}
}
