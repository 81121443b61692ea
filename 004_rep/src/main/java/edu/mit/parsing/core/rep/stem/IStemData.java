package edu.mit.parsing.core.rep.stem;

/**
 * A stem (the base form of a word) not yet given to a word.
 */
public interface IStemData {

	String getStem();
}
