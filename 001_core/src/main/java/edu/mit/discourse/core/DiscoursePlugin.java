package edu.mit.discourse.core;

import edu.mit.story.core.IdentifiedPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class DiscoursePlugin extends IdentifiedPlugin {

	// The plug-in ID
	public static final String ID = "edu.mit.discourse.core";
	
	// The shared instance
	private static DiscoursePlugin instance;
	
	// The constructor
	public DiscoursePlugin() {
		// Only one instance may ever be created; getDefault returns it, or null before the
		// constructor has run.
		if (instance != null) {
			throw new IllegalStateException();
		}
		instance = this;
	}

	/**
	 * Returns the shared instance
	 */
	public static DiscoursePlugin getDefault() {
		return instance;
	}

}
