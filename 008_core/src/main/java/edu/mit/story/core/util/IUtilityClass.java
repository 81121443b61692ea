package edu.mit.story.core.util;

/**
 * Marks a class that holds only static methods.
 */
public interface IUtilityClass {
}
