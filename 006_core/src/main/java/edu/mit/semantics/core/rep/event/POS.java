package edu.mit.semantics.core.rep.event;

import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.story.core.descriptor.IHasName;

/**
 * The TimeML parts of speech of events; UNSPECIFIED until one is chosen.
 */
public enum POS implements IHasName {
	NOUN("Noun"),
	VERB("Verb"),
	ADJECTIVE("Adjective"),
	PREPOSITION("Preposition"),
	OTHER("Other"),
	UNSPECIFIED("Unspecified");

	private final String name;

	private POS(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The part of speech of a Penn Treebank tag: nouns, verbs and modals, adjectives, prepositions
	 * and "to"; OTHER for any other tag.
	 */
	public static POS toPOS(PennTag tag) {
		switch (tag.toGenericTag()) {
		case NN:
		case NNP:
			return NOUN;
		case VB:
		case MD:
			return VERB;
		case JJ:
			return ADJECTIVE;
		case IN:
		case TO:
			return PREPOSITION;
		default:
			return OTHER;
		}
	}
}
