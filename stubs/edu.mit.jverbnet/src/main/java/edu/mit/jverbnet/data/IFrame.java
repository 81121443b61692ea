/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

import java.util.List;

/**
 * A syntactic frame of a class, of which the example sentences are kept.
 */
public interface IFrame {

	List<String> getExamples();
}
