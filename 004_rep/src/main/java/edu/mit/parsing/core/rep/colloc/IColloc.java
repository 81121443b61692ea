package edu.mit.parsing.core.rep.colloc;

import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDescSet;

/**
 * The data of a multi-word expression: a word made of several tokens, which need not be
 * contiguous.
 */
public interface IColloc extends IBaseToken, IData {

	IDescSet getTokens();
}
