/*
 * Registers check metadata under a fixed id and converts each check to and from its problem id.
 * getInstance looks up, once, the instance the plugin's metadata manager created, so the plugin
 * must be running before the first call.
 */
package edu.mit.story.core.meta.check;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.meta.AbstractMetaRep;

/**
 * Check metadata, written as the id of the checked problem.
 */
public class CheckMetaRep extends AbstractMetaRep<ICheck> {

	public static final String ID = "edu.mit.story.meta.check";

	private static CheckMetaRep instance;

	/**
	 * The registered instance.
	 */
	public static CheckMetaRep getInstance() {
		if (instance == null)
			instance = (CheckMetaRep) StoryPlugin.getDefault().getMetaRepManager().getDescriptor(ID);
		return instance;
	}

	public CheckMetaRep() {
		super(ID);
	}

	public String serialize(ICheck check) {
		// Reconstituting this string gives a new Check that equals the original, since checks
		// compare by problem id alone.
		return check.getCheck();
	}

	public ICheck reconstitute(String data) {
		return new Check(data);
	}
}
