/*
 * Declares a public class with no members, so it has no factory methods.
 */
package edu.mit.wordnet.core.util.old;

public class WordnetSenseDescriptionFactory 
{
}
