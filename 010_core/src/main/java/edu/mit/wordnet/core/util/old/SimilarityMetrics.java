/*
 * Declares a public class with no members, so it defines no metric methods.
 */
package edu.mit.wordnet.core.util.old;

public class SimilarityMetrics
{
}
