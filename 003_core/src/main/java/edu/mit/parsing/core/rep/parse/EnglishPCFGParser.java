/*
 * Stanford parser whose constructor always selects the PCFG_ENGLISH parser type.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.StanfordPlugin;

public class EnglishPCFGParser extends AbstractStanfordParser {

	public EnglishPCFGParser() {
		super(StanfordPlugin.ParserType.PCFG_ENGLISH);
	}

}
