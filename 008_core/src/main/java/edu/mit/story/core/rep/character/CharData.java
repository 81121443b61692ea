package edu.mit.story.core.rep.character;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;

import org.eclipse.jface.text.ITextStore;

/**
 * The characters of a story: the data of its character description. It reads as a text store but
 * does not change: an edit of the text makes a new description.
 */
public class CharData implements IData, ITextStore {

	private final String text;

	public CharData(String text) {
		if (text == null)
			throw new NullPointerException();
		this.text = text;
	}

	public char get(int offset) {
		return text.charAt(offset);
	}

	public String get(int offset, int length) {
		return text.substring(offset, offset + length);
	}

	public int getLength() {
		return text.length();
	}

	/**
	 * Unsupported: the characters do not change.
	 */
	public void replace(int offset, int length, String text) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unsupported: the characters do not change.
	 */
	public void set(String text) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Equal when the texts are.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof CharData && text.equals(((CharData) data).text);
	}

	/**
	 * The text.
	 */
	@Override
	public String toString() {
		return text;
	}
}
