/*
 * Declares a public interface with no methods, so any class can implement it.
 */
package edu.mit.wordnet.core.util.old;

public interface IDisambiguatedWord
{
}
