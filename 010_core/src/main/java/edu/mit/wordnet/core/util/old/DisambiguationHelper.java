/*
 * Declares a public class with no members; it offers no helper methods.
 */
package edu.mit.wordnet.core.util.old;

public class DisambiguationHelper
{
}
