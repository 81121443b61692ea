/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * The inflection of a predicate.
 */
public interface IPredicateFeatures {

	Form getForm();

	Tense getTense();

	Aspect getAspect();

	boolean isThirdPerson();

	boolean isActive();
}
