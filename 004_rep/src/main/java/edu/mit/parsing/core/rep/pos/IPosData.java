package edu.mit.parsing.core.rep.pos;

/**
 * A part-of-speech value: a tag, and whether the word is used as an auxiliary verb.
 */
public interface IPosData {

	PennTag getTag();

	boolean isAuxiliary();
}
