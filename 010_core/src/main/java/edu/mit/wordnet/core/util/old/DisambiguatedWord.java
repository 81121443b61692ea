/*
 * Declares a public class with no members, so instances carry no state.
 */
package edu.mit.wordnet.core.util.old;

public class DisambiguatedWord
{
}
