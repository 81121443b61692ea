package edu.mit.wordnet.ui;

import edu.mit.jwi.item.POS;

/**
 * The keys of the part-of-speech icons in the plug-in's image registry.
 */
public class WordnetUIUtils {

	/**
	 * "obj16/noun.gif" and the like.
	 */
	public static String getIconGIFImageKey(POS pos) {
		return "obj16/" + pos.name().toLowerCase() + ".gif";
	}

	/**
	 * "obj16/noun.png" and the like.
	 */
	public static String getIconPNGImageKey(POS pos) {
		return "obj16/" + pos.name().toLowerCase() + ".png";
	}
}
