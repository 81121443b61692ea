package edu.mit.parsing.core.util;

/**
 * What is known of a word of a story, as it stands in the story.
 */
public interface IWordInfo extends IBaseWordInfo {
}
