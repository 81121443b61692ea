package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.Node;
import edu.mit.parsing.core.rep.parse.ITree;

/**
 * Node in a {@link ISemArg}
 */
public class TreeNode extends Node implements ITreeNode {
	private final ITree tree;
	
	/**
	 * Constructs a node for a tree
	 * @param tree The tree for the node
	 */
	public TreeNode(ITree tree) {
		super(tree.getTerminal(), tree.getHeight());
		this.tree = tree;
	}
	
	@Override
	public ITree getTree() {
		return tree;
	}
}
