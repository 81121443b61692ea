/*
 * Carries only a representation ID through Java serialization; on deserialization readResolve
 * replaces it with the IRep the plugin's RepManager holds under that ID, or null if none is
 * registered.
 */
package edu.mit.story.core.rep;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.util.StringUtils;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class RepSerializationProxy implements Serializable {
	private static final long serialVersionUID = -4892338364486001228L;
	public final String id;

	public RepSerializationProxy(String id) {
		if(StringUtils.isEmpty(id)) {
			throw new IllegalArgumentException();
		}

		this.id = id;
	}

	public Object readResolve() throws ObjectStreamException {
		return StoryPlugin.getDefault().getRepManager().getRep(id);
	}
}
