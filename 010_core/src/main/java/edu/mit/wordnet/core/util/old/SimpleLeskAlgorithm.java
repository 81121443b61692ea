/*
 * Its implicit constructor calls ContextWindowAlgorithm(), so the margin is 2 words per side.
 */
package edu.mit.wordnet.core.util.old;

public class SimpleLeskAlgorithm extends ContextWindowAlgorithm
{
}
