/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.finder;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.parser.Parse;

/**
 * Finds the predicates of a sentence: its verbs, leaving out auxiliaries (a verb followed by a
 * verb phrase in its own verb phrase).
 */
public class PredicateFinder {

	private static final PredicateFinder instance = new PredicateFinder();

	public static PredicateFinder getInstance() {
		return instance;
	}

	/**
	 * The part-of-speech nodes of the predicates, in sentence order.
	 */
	public List<Parse> findPredicates(Parse sentence) {
		List<Parse> result = new ArrayList<Parse>();
		for (Parse tag : sentence.getTagNodes())
			if (tag.getType().startsWith("VB") && !isAuxiliary(tag))
				result.add(tag);
		return result;
	}

	/**
	 * Whether a verb phrase follows the node among its siblings.
	 */
	public static boolean isAuxiliary(Parse tag) {
		Parse parent = tag.getParent();
		if (parent == null)
			return false;
		Parse[] siblings = parent.getChildren();
		for (int i = parent.indexOf(tag) + 1; i < siblings.length; i++)
			if (siblings[i].getType().equals("VP"))
				return true;
		return false;
	}
}
