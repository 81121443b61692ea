/*
 * Part-of-speech tagger bound to the plugin's LEFTTHREE tagger type.
 */
package edu.mit.parsing.core.rep.pos;

import edu.mit.parsing.core.StanfordPlugin;

public class LeftThreeTagger extends AbstractStanfordTagger
{

	public LeftThreeTagger()
	{
		super(StanfordPlugin.TaggerType.LEFTTHREE);
	}
}
