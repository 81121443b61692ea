package edu.mit.discourse.core.compare;

public interface IScoredElement extends IScored {
	  
	/**
	 * Property key for the score; the calculator defines the same text.
	 */
	public static final String KEY_Score = "Score";
	
	/**
	 * Is a leaf if no children
	 */
	public boolean hasChildren();
	
	/**
	 * A user-defined property for pretty-printing purposes.
	 */
	public String getProperty(String key);
	
}
