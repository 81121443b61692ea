package edu.mit.parsing.core.rep.parse;

import edu.mit.story.core.algorithm.IAlgorithm;
import edu.mit.story.core.desc.IDesc;

import java.util.List;

/**
 * A phrase-structure parser, registered with the extension point edu.mit.parsing.core.parsers.
 */
public interface IParser extends IAlgorithm {

	/**
	 * Parses the token descriptions of one sentence; each leaf of the tree returned carries the
	 * token description it stands for, in the order given.
	 */
	public ITree parse(List<IDesc> tokens);
}
