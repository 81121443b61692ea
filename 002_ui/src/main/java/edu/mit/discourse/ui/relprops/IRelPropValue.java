package edu.mit.discourse.ui.relprops;

import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;

import java.util.List;

/**
 * Contains information about a specific value (predefined selectable option) for a property. Each IRelPropValue is associated with one or more IRelPropDescriptors -- one (which generates ID's by postfixing the value name) or more (which generates IDs using the generated list of results).
 * Values generate either a single or a collection of property IDs.  
 *
 */
public interface IRelPropValue extends IHasName, IHasDescription {
	
	/**
	 * Returns a list of result strings (post-fixes) generated when this value is selected. If the value has no specific results there will be one result consisting of the value name itself. 
	 */
	List<String> getResultIDs();
	
}
