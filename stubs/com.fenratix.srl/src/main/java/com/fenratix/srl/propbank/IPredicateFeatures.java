/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.propbank;

/**
 * The features of a predicate: the number of its token and its inflection in PropBank's five
 * letters (form, tense, aspect, person, voice; e.g. "vp--a").
 */
public interface IPredicateFeatures {

	int getTerminalNum();

	String getInflection();
}
