package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.IPredicate;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;

/**
 * A predicate of a parsed sentence with its PropBank roleset and arguments.
 */
public interface ISemRole extends IPredicate<ISemArg>, IStructuredData {

	IRoleset getRoleset();

	/**
	 * The parse description the predicate and arguments are nodes of.
	 */
	IDesc getParse();

	/**
	 * The leaf of the predicate's verb.
	 */
	ITree getPredicate();
}
