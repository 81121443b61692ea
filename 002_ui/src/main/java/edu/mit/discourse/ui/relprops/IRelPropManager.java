package edu.mit.discourse.ui.relprops;

import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.story.core.manager.IManager;
import edu.mit.story.core.property.IProperty;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Manages the information loaded by the relation property descriptors XML file. The manager loads all the property descriptors and properly handles the automatic fields (postfix, property options, etc...).
 * This manager includes logic for validating properties/etc.
 */
public interface IRelPropManager extends IManager<IRelPropDescriptor> {
	/* Constants */
	final static String XML_Tag_Properties = "properties";
	/**
	 * Element and attribute names used in the descriptor XML. The documents must spell them
	 * exactly like this.
	 */
	final static String XML_Tag_Property = "property";
	final static String XML_Tag_MirrorProperty = "mirrorProperty";
	final static String XML_Tag_Value = "value";
	final static String XML_Tag_Description = "description";
	
	final static String XML_Attr_Id = "id";
	final static String XML_Attr_Name = "name";
	final static String XML_Attr_Mirrors = "mirrors";
	final static String XML_Attr_Postfix = "postfix";
	final static String XML_Attr_Auto = "auto";
	final static String XML_Attr_Dropdown = "dropdown";
	final static String XML_Attr_Prefixes = "prefixes";
	final static String XML_Attr_Result = "result";
	
	/**
	 * Subgroups each property by whether it's filled automatically or not. 
	 */
	List<IRelPropDescriptor> getAutomaticProperties(); 
	
	/**
	 * Subgroups each property by whether options are presented to the user or not. 
	 */
	List<IRelPropDescriptor> getDropdownProperties();
	
	/**
	 * Loads the descriptors from the given XML document. 
	 * @return True if the load was successful; false if an error occurred. 
	 */
	boolean load(Document source);
	
	/**
	 * Exports the manager to an XML document.
	 */
	Document export();
	
	/**
	 * Takes the relation's existing properties as well as the one being looked up.
	 */
	IRelPropDescriptor getDescriptor(IProperty property, List<IProperty> existingProperties);
	List<String> getOptions(IProperty property, List<IProperty> existingProperties);
	
	/**
	 * Generates the list of applicable property IDs for the given relation.
	 * @param rel
	 * @return The list of IDs that are currently valid for the given relation.
	 */
	List<String> getDropdownProperties(IRelation rel);
	
	List<String> getResults(IProperty property, List<IProperty> existingProperties);

}
