/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

import java.util.List;

/**
 * One sense of a predicate in the PropBank frames: its id (e.g. give.01), lemma, name, roles and
 * examples.
 */
public interface IRoleset {

	String getID();

	String getLemma();

	String getName();

	List<IRole> getRoles();

	/**
	 * The role with the label (e.g. ARG0) and feature, or null; an empty feature matches any.
	 */
	IRole getRole(String label, String feature);

	List<IExample> getExamples();
}
