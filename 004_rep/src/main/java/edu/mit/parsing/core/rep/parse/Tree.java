package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a parse tree. Nodes are compared by identity; {@link #equals(IData, IAlignedStoryModel)}
 * compares whole trees.
 */
public class Tree implements ITree {

	private String label;
	private ITree parent;
	private final IDesc token;
	private final List<ITree> children;

	/**
	 * A leaf standing for the token description.
	 */
	public Tree(String label, IDesc token) {
		this.label = label;
		this.token = token;
		this.children = new ArrayList<ITree>(0);
	}

	/**
	 * A node over the children, which become its children.
	 * 
	 * @param copy whether the node takes copies of the children, leaving the given ones as they are
	 */
	public Tree(String label, List<ITree> children, boolean copy) {
		this.label = label;
		this.token = null;
		this.children = new ArrayList<ITree>(children.size());
		for (ITree child : children) {
			ITree c = copy ? copy(child, null) : child;
			c.setParent(this);
			this.children.add(c);
		}
	}

	/**
	 * A copy of the tree whose leaves carry the token descriptions the map gives for theirs, or
	 * their own if the map is null.
	 */
	protected static ITree copy(ITree tree, Map<IDesc, IDesc> tokens) {
		if (tree.isLeaf())
			return new Tree(tree.getLabel(), tokens == null ? tree.getToken() : tokens.get(tree.getToken()));
		List<ITree> copies = new ArrayList<ITree>(tree.getChildren().size());
		for (ITree child : tree.getChildren())
			copies.add(copy(child, tokens));
		return new Tree(tree.getLabel(), copies, false);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ITree getParent() {
		return parent;
	}

	public void setParent(ITree parent) {
		this.parent = parent;
	}

	public List<ITree> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return token != null;
	}

	public IDesc getToken() {
		return token;
	}

	public ITree getRoot() {
		ITree result = this;
		while (result.getParent() != null)
			result = result.getParent();
		return result;
	}

	public List<ITree> getLeaves() {
		List<ITree> result = new ArrayList<ITree>();
		collectLeaves(this, result);
		return result;
	}

	private static void collectLeaves(ITree tree, List<ITree> result) {
		if (tree.isLeaf())
			result.add(tree);
		for (ITree child : tree.getChildren())
			collectLeaves(child, result);
	}

	public Map<IDesc, ITree> getLeafMap() {
		Map<IDesc, ITree> result = new HashMap<IDesc, ITree>();
		for (ITree leaf : getLeaves())
			result.put(leaf.getToken(), leaf);
		return result;
	}

	public ITree getNode(int height, int terminal) {
		ITree result = getLeaves().get(terminal);
		for (int i = 0; i < height; i++)
			result = result.getParent();
		return result;
	}

	public int getTerminal() {
		List<ITree> leaves = getLeaves();
		return leaves.isEmpty() ? -1 : getRoot().getLeaves().indexOf(leaves.get(0));
	}

	public int getHeight() {
		List<ITree> leaves = getLeaves();
		if (leaves.isEmpty())
			return -1;
		int result = 0;
		for (ITree node = leaves.get(0); node != this; node = node.getParent())
			result++;
		return result;
	}

	public IDescSet getTokens() {
		IDescSet result = new DescSet(TokenRep.getInstance());
		for (ITree leaf : getLeaves())
			result.add(leaf.getToken());
		return result;
	}

	/**
	 * The span of the tokens, or null if the node has none.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(getTokens());
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The tree over the story's current token descriptions with the ids of this tree's tokens;
	 * this tree if they are all the same, null if one is gone.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDescSet current = model.getData().getDescriptions(TokenRep.getInstance());
		Map<IDesc, IDesc> tokens = new HashMap<IDesc, IDesc>();
		boolean same = true;
		for (IDesc token : getTokens()) {
			IDesc now = current.getDescription(token.getID());
			if (now == null)
				return null;
			same &= now == token;
			tokens.put(token, now);
		}
		return same ? this : copy(this, tokens);
	}

	/**
	 * Equal when the labels and the shapes are, and the tokens of the leaves are equal through the
	 * alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof ITree))
			return false;
		ITree other = (ITree) data;
		if (!label.equals(other.getLabel()) || isLeaf() != other.isLeaf()
				|| children.size() != other.getChildren().size())
			return false;
		if (isLeaf() && !Desc.equals(token, other.getToken(), model))
			return false;
		for (int i = 0; i < children.size(); i++)
			if (!children.get(i).equals(other.getChildren().get(i), model))
				return false;
		return true;
	}

	/**
	 * The tree in brackets, leaves by their labels: (S (NP (NNP John)) (VP (VBZ sleeps))).
	 */
	@Override
	public String toString() {
		if (isLeaf())
			return label;
		StringBuilder sb = new StringBuilder("(").append(label);
		for (ITree child : children)
			sb.append(' ').append(child);
		return sb.append(')').toString();
	}
}
