/*
 * Stanford parser whose constructor always selects the FACT_ENGLISH parser type.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.StanfordPlugin;

public class EnglishFactoredParser extends AbstractStanfordParser {

	public EnglishFactoredParser() {
		super(StanfordPlugin.ParserType.FACT_ENGLISH);
	}

}
