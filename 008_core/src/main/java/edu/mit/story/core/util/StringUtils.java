package edu.mit.story.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public final class StringUtils implements IUtilityClass {

	private StringUtils() {
		// Prevent instantiation
	}

	/**
	 * Whether the string is null or holds only whitespace.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Whether the string is null or has no characters.
	 */
	public static boolean isNullorZero(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Appends the whole stream, read as UTF-8, and closes it. A read error is thrown as an
	 * UncheckedIOException.
	 */
	public static void loadStreamIntoBuffer(Appendable buffer, InputStream stream) {
		try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			char[] chars = new char[8192];
			for (int n = reader.read(chars); n != -1; n = reader.read(chars))
				buffer.append(new String(chars, 0, n));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The text with the prefix put before each of its lines.
	 */
	public static String indent(String prefix, String text) {
		return prefix + text.replace("\n", "\n" + prefix);
	}

	/**
	 * The name of the class without its package.
	 */
	public static String getClassName(Class<?> c) {
		return c.getSimpleName();
	}
}
