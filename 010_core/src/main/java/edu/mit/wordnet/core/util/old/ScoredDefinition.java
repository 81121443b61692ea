/*
 * Declares a public class with no fields, so it holds no score or definition.
 */
package edu.mit.wordnet.core.util.old;

public class ScoredDefinition
{
}
