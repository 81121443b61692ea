package edu.mit.story.core.property;

import java.util.Collections;
import java.util.List;

/**
 * Properties added to or removed from a property list, or one property replaced by another.
 */
public class PropertyModifyEvent {

	/**
	 * The properties added or removed.
	 */
	public final List<IProperty> properties;

	/**
	 * Whether the properties were added rather than removed.
	 */
	public final boolean added;

	/**
	 * The property replaced by the one in properties, or null.
	 */
	public final IProperty oldProperty;

	public PropertyModifyEvent(List<IProperty> properties, boolean added) {
		this.properties = properties;
		this.added = added;
		this.oldProperty = null;
	}

	/**
	 * The old property replaced by the new one; with a null old property, the new one was added.
	 */
	public PropertyModifyEvent(IProperty oldProperty, IProperty newProperty) {
		this.properties = Collections.singletonList(newProperty);
		this.added = true;
		this.oldProperty = oldProperty;
	}
}
