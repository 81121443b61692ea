/*
 * Stanford parser whose constructor always selects the FACT_WFJ parser type.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.StanfordPlugin;

public class WallStreetJournalFactoredParser extends AbstractStanfordParser
{

	public WallStreetJournalFactoredParser()
	{
		super(StanfordPlugin.ParserType.FACT_WFJ);
	}

}
