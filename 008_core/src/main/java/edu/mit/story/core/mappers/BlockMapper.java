package edu.mit.story.core.mappers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Joins strings with a delimiter. A delimiter or backslash inside a string is escaped with a
 * backslash, so any list of strings, other than one holding a single empty string, is read back
 * as written; the empty string reads as the empty list.
 */
public enum BlockMapper implements IValueMapper<String> {

	COMMA(','),
	DASH('-'),
	PIPE('|'),
	SPACE(' ');

	private static final char ESCAPE = '\\';

	private final char delimiter;

	private BlockMapper(char delimiter) {
		this.delimiter = delimiter;
	}

	public String serialize(Collection<? extends String> values) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String value : values) {
			if (!first)
				sb.append(delimiter);
			first = false;
			for (char c : value.toCharArray()) {
				if (c == delimiter || c == ESCAPE)
					sb.append(ESCAPE);
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public List<String> reconstitute(String value) {
		List<String> result = new ArrayList<String>();
		if (value.isEmpty())
			return result;
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ESCAPE && i + 1 < value.length()) {
				field.append(value.charAt(++i));
			} else if (c == delimiter) {
				result.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		result.add(field.toString());
		return result;
	}
}
