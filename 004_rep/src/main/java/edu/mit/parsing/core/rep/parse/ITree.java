package edu.mit.parsing.core.rep.parse;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;

import java.util.List;
import java.util.Map;

/**
 * A node of a parse tree; the root is the data of a parse description. A leaf stands for a token
 * description. Following the PropBank convention, a node is found by its terminal, the index of
 * its first leaf in the whole tree, and its height, the number of steps up from that leaf.
 */
public interface ITree extends IStructuredData {

	/**
	 * The label: a phrase or part-of-speech tag, or the word of a leaf.
	 */
	String getLabel();

	void setLabel(String label);

	/**
	 * The parent, or null for the root.
	 */
	ITree getParent();

	void setParent(ITree parent);

	/**
	 * The children in order; the list may be changed, and a child added to it must be given this
	 * node as its parent.
	 */
	List<ITree> getChildren();

	/**
	 * Whether the node stands for a token.
	 */
	boolean isLeaf();

	/**
	 * The token description of a leaf, or null.
	 */
	IDesc getToken();

	ITree getRoot();

	/**
	 * The leaves below this node (itself for a leaf), in order.
	 */
	List<ITree> getLeaves();

	/**
	 * The leaves below this node by their token descriptions.
	 */
	Map<IDesc, ITree> getLeafMap();

	/**
	 * The node below this one with the given height over the given terminal, counted from this
	 * node's first leaf.
	 */
	ITree getNode(int height, int terminal);

	/**
	 * The index of the node's first leaf among the leaves of the whole tree, or -1 if it has none.
	 */
	int getTerminal();

	/**
	 * The number of steps from the node's first leaf up to the node; 0 for a leaf, -1 if it has no
	 * leaf.
	 */
	int getHeight();

	/**
	 * The token descriptions of the leaves below the node.
	 */
	IDescSet getTokens();
}
