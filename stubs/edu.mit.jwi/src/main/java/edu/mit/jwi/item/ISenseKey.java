/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

/**
 * The sense key of a word; its string is the key WordNet writes, such as "dog%1:05:00::".
 */
public interface ISenseKey {
}
