package edu.mit.wordnet.core.util.old;

/**
 *  Interface representing a disambiguation algorithm.
 *
 *
 */
public interface IDisambiguationAlgorithm
{
	
}
