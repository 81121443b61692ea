package edu.mit.parsing.core.rep.pos;

import java.util.HashMap;
import java.util.Map;

/**
 * The part-of-speech tags of the Penn Treebank, with UNKNOWN for a word whose tag is not known.
 */
public enum PennTag {
	CC("CC", "coordinating conjunction"),
	CD("CD", "cardinal number"),
	DT("DT", "determiner"),
	EX("EX", "existential there"),
	FW("FW", "foreign word"),
	IN("IN", "preposition or subordinating conjunction"),
	JJ("JJ", "adjective"),
	JJR("JJR", "adjective, comparative"),
	JJS("JJS", "adjective, superlative"),
	LS("LS", "list item marker"),
	MD("MD", "modal"),
	NN("NN", "noun, singular or mass"),
	NNS("NNS", "noun, plural"),
	NNP("NNP", "proper noun, singular"),
	NNPS("NNPS", "proper noun, plural"),
	PDT("PDT", "predeterminer"),
	POS("POS", "possessive ending"),
	PRP("PRP", "personal pronoun"),
	PRPS("PRP$", "possessive pronoun"),
	RB("RB", "adverb"),
	RBR("RBR", "adverb, comparative"),
	RBS("RBS", "adverb, superlative"),
	RP("RP", "particle"),
	SYM("SYM", "symbol"),
	TO("TO", "to"),
	UH("UH", "interjection"),
	VB("VB", "verb, base form"),
	VBD("VBD", "verb, past tense"),
	VBG("VBG", "verb, gerund or present participle"),
	VBN("VBN", "verb, past participle"),
	VBP("VBP", "verb, non-3rd person singular present"),
	VBZ("VBZ", "verb, 3rd person singular present"),
	WDT("WDT", "wh-determiner"),
	WP("WP", "wh-pronoun"),
	WPS("WP$", "possessive wh-pronoun"),
	WRB("WRB", "wh-adverb"),
	POUND("#", "pound sign"),
	DOLLAR("$", "dollar sign"),
	OPEN_QUOTE("``", "opening quotation mark"),
	CLOSE_QUOTE("''", "closing quotation mark"),
	LEFT_BRACKET("-LRB-", "left bracket"),
	RIGHT_BRACKET("-RRB-", "right bracket"),
	COMMA(",", "comma"),
	PERIOD(".", "sentence-final punctuation"),
	COLON(":", "colon or dash"),
	UNKNOWN("UNKNOWN", "unknown");

	private static final Map<String, PennTag> byTagString = new HashMap<String, PennTag>();

	static {
		for (PennTag tag : values())
			byTagString.put(tag.tagString, tag);
	}

	private final String tagString;
	private final String name;

	private PennTag(String tagString, String name) {
		this.tagString = tagString;
		this.name = name;
	}

	/**
	 * The tag as the Treebank writes it, such as "NNS" or "PRP$".
	 */
	public String getTagString() {
		return tagString;
	}

	/**
	 * A short description of the tag, such as "noun, plural".
	 */
	public String getName() {
		return name;
	}

	/**
	 * The tag of the word class without inflection: NNS gives NN, VBD gives VB, JJR gives JJ;
	 * any other tag gives itself.
	 */
	public PennTag toGenericTag() {
		switch (this) {
		case NNS:
			return NN;
		case NNPS:
			return NNP;
		case JJR:
		case JJS:
			return JJ;
		case RBR:
		case RBS:
			return RB;
		case PRPS:
			return PRP;
		case WPS:
			return WP;
		case VBD:
		case VBG:
		case VBN:
		case VBP:
		case VBZ:
			return VB;
		default:
			return this;
		}
	}

	/**
	 * The tag with the given tag string; UNKNOWN for null or a string that names no tag.
	 */
	public static PennTag fromTagString(String tagString) {
		PennTag result = byTagString.get(tagString);
		return result == null ? UNKNOWN : result;
	}
}
