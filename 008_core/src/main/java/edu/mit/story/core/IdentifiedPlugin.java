package edu.mit.story.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the activators of the story plug-ins: a plug-in with a preference store that knows its
 * id.
 */
public abstract class IdentifiedPlugin extends AbstractUIPlugin {

	/**
	 * The id of the plug-in, its bundle's symbolic name.
	 */
	public String getID() {
		return getBundle().getSymbolicName();
	}
}
