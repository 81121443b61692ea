/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

public interface IHasPOS {

	POS getPOS();
}
