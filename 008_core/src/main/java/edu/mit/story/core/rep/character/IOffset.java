package edu.mit.story.core.rep.character;

/**
 * A character of a text with its offset in that text.
 */
public interface IOffset {

	char getChar();

	int getOffset();
}
