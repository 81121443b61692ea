/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

/**
 * An argument marked in an example: its label (e.g. ARG0, rel) and feature (empty if none).
 */
public interface IExampleArg {

	String getLabel();

	String getFeature();
}
