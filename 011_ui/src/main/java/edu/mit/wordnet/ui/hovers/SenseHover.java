/*
 * Builds the hover text for a story position by listing every sense description found at the
 * hovered offset, one per line, as the sense's lemma and gloss under a "Senses:" heading.
 */
package edu.mit.wordnet.ui.hovers;

import edu.mit.jwi.item.IWord;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.SenseRep;

import java.util.Iterator;

/**
 *
 * Displays sense information when the mouse hovers over a token.
 *
 */
public class SenseHover extends StoryTextHover {

	/**
	 * Constructor.
	 */
	public SenseHover() {
		super(SenseRep.getInstance());
	}

	public String getHoverInfo(IStoryModel editor, int hoverOffset, IHasPosition selection) {

		// Returning null shows no hover and keeps the sense descriptions from being queried on a
		// model without sense data.
		if (!editor.supports(SenseRep.getInstance()))
			return null;
		IDescSet senseDescs = editor.getData().getDescriptions(SenseRep.getInstance()).closedSet(new SimplePosition(hoverOffset, 0));
		StringBuilder sb = new StringBuilder();
		sb.append("Senses:\n");
		Iterator<IDesc> i = senseDescs.iterator();
		while (i.hasNext()) {
			ISense sense = (ISense) i.next().getData();
			IWord word = sense.getSense();
			if (word==null)
				sb.append("(null)");
			else {
				sb.append(word.getLemma());
				sb.append(" - ");
				sb.append(word.getSynset().getGloss());
			}
			// Separators go only between entries, so with no senses the text is just "Senses:\n".
			if (i.hasNext())
				sb.append('\n');
		}
		return sb.toString();

	}

}
