/*
 * Registers origin metadata under a fixed id and converts each origin to and from its name.
 * getInstance looks up, once, the instance the plugin's metadata manager created, so the plugin
 * must be running first.
 */
package edu.mit.story.core.meta.origin;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.meta.AbstractMetaRep;

/**
 * Origin metadata, written as the name of the origin.
 */
public class OriginMetaRep extends AbstractMetaRep<Origin> {

	public static final String ID = "edu.mit.story.meta.origin";

	private static OriginMetaRep instance;

	/**
	 * The registered instance.
	 */
	public static OriginMetaRep getInstance() {
		if (instance == null)
			instance = (OriginMetaRep) StoryPlugin.getDefault().getMetaRepManager().getDescriptor(ID);
		return instance;
	}

	public OriginMetaRep() {
		super(ID);
	}

	public String serialize(Origin origin) {
		// The name round-trips: reconstitute wraps it in a new Origin, which equals this one
		// because origins compare by name; USER_SPECIFIED is written as "user".
		return origin.toString();
	}

	public Origin reconstitute(String data) {
		return new Origin(data);
	}
}
