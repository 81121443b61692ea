/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.labeler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.parser.Parse;

/**
 * Finds the core arguments of a predicate: the subject, the noun phrase before the predicate's
 * outermost verb phrase in its clause, and the object, the first noun phrase or clause after the
 * predicate in its own verb phrase; of two noun phrases (a double object) the first is ARG2 and the
 * second ARG1. In the active voice the subject is ARG0 and the object ARG1; in the passive the
 * subject is ARG1 and the object of a by-phrase ARG0.
 */
public class SemanticRoleLabeler {

	/**
	 * The arguments by label, subject first.
	 */
	public Map<String, Parse> findArguments(Parse predicate, boolean active) {
		Map<String, Parse> result = new LinkedHashMap<String, Parse>();
		Parse vp = predicate.getParent();
		if (vp == null || !vp.getType().equals("VP"))
			return result;
		Parse top = vp;
		while (top.getParent() != null && top.getParent().getType().equals("VP"))
			top = top.getParent();
		Parse clause = top.getParent();
		if (clause != null && clause.getType().startsWith("S")) {
			Parse subject = null;
			for (Parse child : clause.getChildren()) {
				if (child == top)
					break;
				if (child.getType().equals("NP"))
					subject = child;
			}
			if (subject != null)
				result.put(active ? "ARG0" : "ARG1", subject);
		}
		List<Parse> objects = new ArrayList<Parse>();
		for (Parse child : vp.getChildren()) {
			String type = child.getType();
			if (child.getSpan().getStart() <= predicate.getSpan().getStart())
				continue;
			if (active && (type.equals("NP") || objects.isEmpty() && type.startsWith("S")))
				objects.add(child);
			else if (!active && type.equals("PP") && child.getCoveredText().toLowerCase().startsWith("by ")
					&& child.getChildCount() > 1)
				result.put("ARG0", child.getChildren()[child.getChildCount() - 1]);
		}
		if (objects.size() > 1)
			result.put("ARG2", objects.get(0));
		if (!objects.isEmpty())
			result.put("ARG1", objects.get(objects.size() > 1 ? 1 : 0));
		return result;
	}
}
