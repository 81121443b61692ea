/*
 * Declares a public class with no members; it implements no iterator interface.
 */
package edu.mit.wordnet.core.util.old;

public class OpenClassWordIterator
{
}
