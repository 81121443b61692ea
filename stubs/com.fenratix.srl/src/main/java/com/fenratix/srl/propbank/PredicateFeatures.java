/*
 * Stand-in for the Fenratix semantic role labeler, written from its callers in this project: a
 * trained labeler is out of reach, so plain rules over OpenNLP parses stand in for it.
 */
package com.fenratix.srl.propbank;

import com.fenratix.srl.iterators.ISentenceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import opennlp.tools.parser.Parse;

/**
 * Reads the inflection of a predicate off its tag and the auxiliaries of its verb phrases: the
 * first of them gives the form and tense, a form of have the perfect, a form of be before a
 * gerund the progressive and before a participle the passive.
 */
public class PredicateFeatures implements IPredicateFeatures {

	private static final List<String> BE = Arrays.asList("be", "am", "is", "are", "was", "were", "been", "being",
			"'s", "'re", "'m", "get", "gets", "got", "gotten", "getting");
	private static final List<String> HAVE = Arrays.asList("have", "has", "had", "having", "'ve");
	private static final List<String> WILL = Arrays.asList("will", "shall", "'ll");

	private final int terminal;
	private final String inflection;

	protected PredicateFeatures(int terminal, String inflection) {
		this.terminal = terminal;
		this.inflection = inflection;
	}

	public int getTerminalNum() {
		return terminal;
	}

	public String getInflection() {
		return inflection;
	}

	public static IPredicateFeatures extractFeatures(Parse predicate, ISentenceWrapper sentence) {
		List<Parse> chain = new ArrayList<Parse>();
		for (Parse vp = predicate.getParent(); vp != null && vp.getType().equals("VP"); vp = vp.getParent()) {
			List<Parse> level = new ArrayList<Parse>();
			for (Parse child : vp.getChildren())
				if (child.getSpan().getStart() < predicate.getSpan().getStart() && child.isPosTag()
						&& (child.getType().startsWith("VB") || child.getType().equals("MD") || child.getType().equals("TO")))
					level.add(child);
			chain.addAll(0, level);
		}
		chain.add(predicate);
		String tag = predicate.getType();
		String last = chain.size() > 1 ? word(chain.get(chain.size() - 2)) : "";
		boolean passive = tag.equals("VBN") && BE.contains(last);
		boolean perfect = false;
		for (Parse aux : chain.subList(0, chain.size() - 1))
			perfect |= HAVE.contains(word(aux));
		boolean progressive = tag.equals("VBG") && BE.contains(last) || passive && chain.size() > 2
				&& word(chain.get(chain.size() - 3)).equals("being");
		Parse first = chain.get(0);
		char form = 'v';
		char tense = '-';
		switch (first.getType()) {
		case "MD":
			tense = WILL.contains(word(first)) ? 'f' : '-';
			break;
		case "TO":
			form = 'i';
			break;
		case "VBD":
			tense = 'p';
			break;
		case "VBZ":
		case "VBP":
			tense = 'n';
			break;
		case "VBG":
			form = 'g';
			break;
		case "VBN":
			form = 'p';
			break;
		default:
			break;
		}
		char aspect = perfect ? (progressive ? 'b' : 'p') : (progressive ? 'o' : '-');
		char person = first.getType().equals("VBZ") ? '3' : '-';
		return new PredicateFeatures(sentence.getTerminalNum(predicate),
				new String(new char[] { form, tense, aspect, person, passive ? 'p' : 'a' }));
	}

	private static String word(Parse tag) {
		return tag.getCoveredText().toLowerCase(Locale.ENGLISH);
	}
}
