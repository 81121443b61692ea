package edu.mit.story.core.measure;

/**
 * The result of measuring a pair of resources; its target is the first of the pair.
 */
public interface IPairResult extends IResult {
}
