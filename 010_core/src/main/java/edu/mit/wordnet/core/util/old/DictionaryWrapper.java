/*
 * Declares a public class with no fields, constructors or methods beyond Object's.
 */
package edu.mit.wordnet.core.util.old;

public class DictionaryWrapper
{
}
