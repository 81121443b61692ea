/*
 * Turns a list of token descriptions into a parse tree using the Stanford parser type fixed by the
 * subclass constructor. doInit has the plugin load that parser and blocks until the load job ends.
 * parse sends the token strings through the plugin, pairs each resulting leaf with the description
 * at the same position, and rebuilds the Stanford tree as ITree nodes via makeTree.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.StanfordPlugin;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.mit.story.core.desc.IDesc;
import edu.stanford.nlp.ling.Word;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractStanfordParser extends AbstractAlgorithm
		implements IParser
{

	private final StanfordPlugin.ParserType parserType;

	public AbstractStanfordParser(final StanfordPlugin.ParserType type)
	{
		if (type == null)
			throw new NullPointerException();
		this.parserType = type;
	}

	@Override
	protected boolean doInit()
	{
		// Joining the load job means init reports success only once the parser is loaded; an
		// interrupt is logged as an error and init returns false.
		final Job job = StanfordPlugin.getDefault().initializeParser(
				this.parserType);
		try {
			job.join();
			return true;
		} catch (final InterruptedException e) {
			final IStatus status = new Status(IStatus.ERROR,
					StanfordPlugin.getDefault().getID(), e.getLocalizedMessage());
			StanfordPlugin.getDefault().getLog().log(status);
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public ITree parse(final List<IDesc> tokens)
	{
		// Build the sentence of token strings handed to the parser
		final List<Word> s = new ArrayList<Word>();
		// Each description's data must be an IToken, or the cast throws ClassCastException.
		for (final IDesc tokenDesc : tokens) {
			final IToken token = (IToken) (tokenDesc).getData();
			s.add(new Word(token.getToken()));
		}
		edu.stanford.nlp.trees.Tree parse;
		parse = StanfordPlugin.getDefault().parse(this.parserType, s);

		// Map each parse leaf to the token description it came from
		final Map<edu.stanford.nlp.trees.Tree, IDesc> descMap = new IdentityHashMap<edu.stanford.nlp.trees.Tree, IDesc>(tokens
				.size());
		// Leaves are matched to descriptions by position, so the parser must return exactly one
		// leaf per input token; identity keys keep two leaves with the same word apart.
		final List<edu.stanford.nlp.trees.Tree> leaves = parse.getLeaves();
		if (leaves.size() != tokens.size())
			throw new IllegalStateException();
		for (int i = 0; i < leaves.size(); i++)
			descMap.put(leaves.get(i), tokens.get(i));
		final ITree tree = makeTree(parse, descMap);
		tree.setParent(null);
		return tree;
	}

	protected ITree makeTree(final edu.stanford.nlp.trees.Tree parse, final Map<edu.stanford.nlp.trees.Tree, IDesc> descMap)
	{
		final ITree tree;
		// Only leaves carry a description; inner nodes keep just their label and the converted
		// children in their original order.
		if (parse.isLeaf())
			tree = new Tree(parse.label().value(), descMap.get(parse));
		else {
			final edu.stanford.nlp.trees.Tree[] oldChildren = parse.children();
			final List<ITree> newChildren = new ArrayList<ITree>(oldChildren.length);
			for (final edu.stanford.nlp.trees.Tree oldChild : oldChildren)
				newChildren.add(makeTree(oldChild, descMap));
			tree = new Tree(parse.label().value(), newChildren, false);
		}
		return tree;
	}
}
