package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the phrase structure of sentences: one parse tree over the tokens of each. A tree is
 * written in brackets, each leaf with the id of its token: "(S (NP (NNP John 12)) (VP (VBZ sleeps
 * 13)))"; a node with neither children nor token is written "(NP)". A backslash escapes a bracket,
 * space or backslash in a label.
 */
public class ParseRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.parse";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	static public IRep getInstance()
	{
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public ParseRep()
	{
		super(ITree.class, 1);
	}

	/**
	 * The default factory parses the tokens sentence by sentence.
	 */
	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(TokenRep.getInstance());
		container.add(SentenceRep.getInstance());
	}

	@Override
	public String serialize(IData data)
	{
		StringBuilder sb = new StringBuilder();
		write((ITree) data, sb);
		return sb.toString();
	}

	private static void write(ITree tree, StringBuilder sb)
	{
		sb.append('(');
		for (char c : tree.getLabel().toCharArray()) {
			if (c == '(' || c == ')' || c == ' ' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		if (tree.isLeaf())
			sb.append(' ').append(tree.getToken().getID());
		for (ITree child : tree.getChildren()) {
			sb.append(' ');
			write(child, sb);
		}
		sb.append(')');
	}

	/**
	 * Returns null when the text is no tree or a token is not in the story.
	 */
	@Override
	public ITree reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		try {
			int[] at = { 0 };
			ITree result = read(dataStr.trim(), at, model.getData().getDescriptions(TokenRep.getInstance()));
			return at[0] == dataStr.trim().length() ? result : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Reads the node that starts at at[0], and moves at[0] past it; returns null if a token is
	 * not in the set.
	 */
	private static ITree read(String s, int[] at, IDescSet tokens)
	{
		if (s.charAt(at[0]++) != '(')
			throw new IllegalArgumentException(s);
		StringBuilder label = new StringBuilder();
		for (char c = s.charAt(at[0]); c != ' ' && c != ')'; c = s.charAt(at[0])) {
			if (c == '\\')
				c = s.charAt(++at[0]);
			label.append(c);
			at[0]++;
		}
		List<ITree> children = new ArrayList<ITree>();
		while (s.charAt(at[0]) == ' ') {
			at[0]++;
			if (s.charAt(at[0]) != '(') {
				int end = s.indexOf(')', at[0]);
				IDesc token = tokens.getDescription(Long.parseLong(s.substring(at[0], end)));
				at[0] = end + 1;
				return token == null ? null : new Tree(label.toString(), token);
			}
			ITree child = read(s, at, tokens);
			if (child == null)
				return null;
			children.add(child);
		}
		if (s.charAt(at[0]++) != ')')
			throw new IllegalArgumentException(s);
		return new Tree(label.toString(), children, false);
	}
}
