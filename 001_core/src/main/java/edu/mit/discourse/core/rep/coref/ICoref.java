package edu.mit.discourse.core.rep.coref;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;

/**
 * A coreference: named referring expressions that refer to the same thing.
 */
public interface ICoref extends IStructuredData {

	String getName();

	/**
	 * The descriptions of the referring expressions.
	 */
	IDescSet getReferentialExpressions();
}
