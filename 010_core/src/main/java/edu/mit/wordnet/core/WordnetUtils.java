package edu.mit.wordnet.core;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.POS;
import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.util.IBaseWordInfo;

import java.util.Iterator;

/**
 * The WordNet dictionary the plug-ins share, and the text of synsets.
 */
public class WordnetUtils {

	private static IDictionary dictionary;

	/**
	 * The WordNet dictionary, opened on first use.
	 */
	public static synchronized IDictionary getDictionary() {
		if (dictionary == null)
			dictionary = new Dictionary();
		return dictionary;
	}

	/**
	 * The WordNet part of speech of a word of an open class with the tag: nouns, verbs other than
	 * auxiliaries, adjectives and adverbs; null for any other tag.
	 */
	public static POS getPOS(IPosData tag) {
		if (tag.isAuxiliary())
			return null;
		switch (tag.getTag().toGenericTag()) {
		case NN:
			return POS.NOUN;
		case VB:
			return POS.VERB;
		case JJ:
			return POS.ADJECTIVE;
		case RB:
			return POS.ADVERB;
		default:
			return null;
		}
	}

	/**
	 * The WordNet index word of the word: that of its stem, else that of its surface form, in the
	 * part of speech of its tag; null for a word of no open class or one WordNet lacks.
	 */
	public static IIndexWord getIndexWord(IBaseWordInfo info) {
		POS pos = getPOS(info.getPosTag());
		if (pos == null)
			return null;
		IIndexWord result = getDictionary().getIndexWord(info.getBaseForm(), pos);
		if (result == null)
			result = getDictionary().getIndexWord(info.getBaseToken().getSurface().toLowerCase(), pos);
		return result;
	}

	/**
	 * The id of the synset and its words: "02086723-n {dog, domestic_dog, Canis_familiaris}".
	 */
	public static String toString(ISynset synset) {
		return synset.getID() + " " + toWordString(synset);
	}

	/**
	 * The words of the synset: "{dog, domestic_dog, Canis_familiaris}".
	 */
	public static String toWordString(ISynset synset) {
		StringBuilder sb = new StringBuilder("{");
		for (Iterator<IWord> i = synset.getWords().iterator(); i.hasNext();) {
			sb.append(i.next().getLemma());
			if (i.hasNext())
				sb.append(", ");
		}
		return sb.append('}').toString();
	}
}
