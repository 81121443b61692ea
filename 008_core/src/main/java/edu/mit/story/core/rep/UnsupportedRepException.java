/*
 * An IllegalArgumentException whose message starts with the rep's ID, followed by ": " and the
 * given text when text is passed; a null rep contributes an empty ID, so the message then starts
 * with ": ".
 */
package edu.mit.story.core.rep;

public class UnsupportedRepException extends IllegalArgumentException {
	private static final long serialVersionUID = -18429993528994890L;

	public UnsupportedRepException(IRep rep) {
		super(getIdentifier(rep));
	}
	

	public UnsupportedRepException(IRep rep, String s) {
		super(getIdentifier(rep) + ": " + s);
	}

	
	public UnsupportedRepException(IRep rep, String message, Throwable cause) {
		super(getIdentifier(rep) + ": " + message, cause);
	}

	
	public UnsupportedRepException(IRep rep, Throwable cause) {
		super(getIdentifier(rep), cause);
	}
	
	private static String getIdentifier(IRep rep) {
		return (rep != null) ? rep.getID() : "";
	}
}
