/*
 * Stanford parser whose constructor always selects the PCFG_WSJ parser type.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.StanfordPlugin;

public class WallStreetJournalPCFGParser extends AbstractStanfordParser
{

	public WallStreetJournalPCFGParser()
	{
		super(StanfordPlugin.ParserType.PCFG_WSJ);
	}

}
