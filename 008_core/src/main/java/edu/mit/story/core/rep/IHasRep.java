package edu.mit.story.core.rep;

/**
 * Something that belongs to a representation.
 */
public interface IHasRep {

	IRep getRep();
}
