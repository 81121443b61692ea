package edu.mit.parsing.core.util;

import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.rep.token.IBaseToken;

/**
 * A {@link IBaseWordInfo} made of given parts.
 */
public class BaseWordInfo implements IBaseWordInfo {

	private final IBaseToken token;
	private final IPosData tag;
	private final IStemData stem;
	private final ISentence sentence;

	/**
	 * @param sentence the sentence of the word, or null
	 */
	public BaseWordInfo(IBaseToken token, IPosData tag, IStemData stem, ISentence sentence) {
		if (token == null || tag == null)
			throw new NullPointerException();
		this.token = token;
		this.tag = tag;
		this.stem = stem;
		this.sentence = sentence;
	}

	public IBaseToken getBaseToken() {
		return token;
	}

	public IPosData getPosTag() {
		return tag;
	}

	public IStemData getStem() {
		return stem;
	}

	/**
	 * The sentence of the word, or null.
	 */
	public ISentence getSentence() {
		return sentence;
	}

	public String getBaseForm() {
		return (stem == null) ? token.getSurface() : stem.getStem();
	}

	public boolean isRoot() {
		return getBaseForm().equalsIgnoreCase(token.getSurface());
	}
}
