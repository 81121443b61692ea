package edu.mit.story.core.property;

/**
 * Hears of properties added to, changed in or removed from a property list.
 */
public interface IPropertyModifyListener {

	void propertiesModified(PropertyModifyEvent e);
}
