package edu.mit.story.core.util;

/**
 * Marks an interface that holds only constants.
 */
public interface IConstants {
}
