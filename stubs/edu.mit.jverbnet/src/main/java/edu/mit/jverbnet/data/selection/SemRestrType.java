/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data.selection;

/**
 * A type of selectional restriction (animate, concrete, ...), as the class files name it.
 */
public record SemRestrType(String getID) {
}
