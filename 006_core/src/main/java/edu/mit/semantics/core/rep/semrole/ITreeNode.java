package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.INode;
import edu.mit.parsing.core.rep.parse.ITree;

/**
 * A node of a {@link ISemArg}: a node of the parse tree.
 */
public interface ITreeNode extends INode {

	ITree getTree();
}
