package edu.mit.parsing.core.rep.pos;

/**
 * A part-of-speech value not yet given to a word.
 */
public class PosData implements IPosData {

	private final PennTag tag;
	private final boolean auxiliary;

	public PosData(PennTag tag, boolean auxiliary) {
		this.tag = tag;
		this.auxiliary = auxiliary;
	}

	public PennTag getTag() {
		return tag;
	}

	public boolean isAuxiliary() {
		return auxiliary;
	}
}
