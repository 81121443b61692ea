/*
 * Part-of-speech tagger bound to the plugin's BIDIRECTIONAL tagger type.
 */
package edu.mit.parsing.core.rep.pos;

import edu.mit.parsing.core.StanfordPlugin;

public class BidirectionalTagger extends AbstractStanfordTagger {

	public BidirectionalTagger() {
		super(StanfordPlugin.TaggerType.BIDIRECTIONAL);
	}
}
