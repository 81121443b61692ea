/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi;

import java.util.regex.Pattern;

/**
 * Matches whole strings against a pattern in which "*" stands for any run of characters and "?"
 * for one character.
 */
public class StringMatcher {

	private final Pattern pattern;

	/**
	 * @param ignoreWildCards whether "*" and "?" stand for themselves
	 */
	public StringMatcher(String pattern, boolean ignoreCase, boolean ignoreWildCards) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*' && !ignoreWildCards)
				regex.append(".*");
			else if (c == '?' && !ignoreWildCards)
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL
				| (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
	}

	public boolean match(String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
