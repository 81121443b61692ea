/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

/**
 * A role of a roleset: its argument label (e.g. ARG0), feature (empty if none) and description.
 */
public interface IRole {

	String getLabel();

	String getFeature();

	String getDescription();

	IRoleset getRoleset();
}
