package edu.mit.story.core.algorithm;

import edu.mit.story.core.util.IHasLifecycle;

/**
 * A pluggable algorithm (tokenizer, sentence detector, tagger, parser, ...): created by an
 * algorithm manager, initialized before use and disposed after.
 */
public interface IAlgorithm extends IHasLifecycle {
}
