/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

/**
 * A WordNet sense key; toString gives the key, e.g. give%2:40:00.
 */
public interface IWordnetKey {

	String getLemma();
}
