/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.index;

import edu.mit.jverbnet.data.IVerbClass;

/**
 * The classes and subclasses of a set of VerbNet class files, in order of their ids.
 */
public interface IVerbIndex extends Iterable<IVerbClass> {

	/**
	 * Reads the files; returns whether it succeeded.
	 */
	boolean open();
}
