/*
 * Declares a public class with no members; it extends no algorithm base class.
 */
package edu.mit.wordnet.core.util.old;

public class MostFrequentSenseBackedAlgorithm
{
}
