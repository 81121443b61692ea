/*
 * Its implicit constructor calls ContextWindowAlgorithm(), giving a margin of 2 (a 5-word window).
 */
package edu.mit.wordnet.core.util.old;

public class LocalSecoSimilarityAlgorithm extends ContextWindowAlgorithm
{
}
