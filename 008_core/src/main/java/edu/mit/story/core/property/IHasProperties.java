package edu.mit.story.core.property;

import java.util.List;

/**
 * Something with an editable list of properties.
 */
public interface IHasProperties {

	/**
	 * The live list of properties.
	 */
	List<IProperty> getProperties();
}
