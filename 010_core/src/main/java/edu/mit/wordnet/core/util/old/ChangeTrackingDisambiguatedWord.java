/*
 * Declares a public class with no fields or methods; only its type name exists.
 */
package edu.mit.wordnet.core.util.old;

public class ChangeTrackingDisambiguatedWord
{
}
