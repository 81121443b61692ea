/*
 * Declares a public class with no members and no supertype beyond Object.
 */
package edu.mit.wordnet.core.util.old;

public class MostFrequentSenseAlgorithm
{
}
