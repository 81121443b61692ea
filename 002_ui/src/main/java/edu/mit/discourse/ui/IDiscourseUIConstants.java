/*
 * Holds the Discourse UI constants that are not ids: an attribute name, icon paths, a default file
 * name and preference keys. The icon paths are grouped by the folders that prefix them: object,
 * local toolbar, enabled and disabled toolbar, view, overlay and wizard banner. Three image
 * constants are formed by joining a base icon path and the referent overlay path, giving one
 * string for each combination.
 */
package edu.mit.discourse.ui;

import edu.mit.story.core.util.IConstants;

/**
 * This class contains constant values used throughout the Discourse UI plugin.
 * 
 * Note: xml and plugin.xml should reference the constant IDs from this 
 * 		 class directly to reduce error sources.
 */
public interface IDiscourseUIConstants
	extends IConstants
{
	/**
	 * Attributes
	 */
	public static final String ATTR_LastModifiedReferent = "LastModifiedReferent";
	
	/**
	 * Icons
	 */
	// 16x16 Object Icons
	public static final String ICON_Proform = "obj16/anaphora.gif";
	/**
	 * Icon paths are relative; the folder they resolve against is chosen by the code that loads
	 * them, not here.
	 */
	public static final String ICON_ProformPart = "obj16/part.gif";
	
	// 16x16 Enabled Local Toolbar icons
	public static final String ICON_SortByReferent = "elcl16/sort_by_referent.gif";
	public static final String ICON_SortByReference = "elcl16/sort_by_reference.gif";
	
	// 16x16 Toolbar images
	public static final String ICON_CreateReferent_Toolbar_Enabled = "etool16/create_referent.gif";
	/**
	 * Toolbar icons come in pairs with the same file name, the etool16 path for the enabled state
	 * and the dtool16 path for the disabled state. A new toolbar icon needs both files.
	 */
	public static final String ICON_CreateReferent_Toolbar_Disabled = "dtool16/create_referent.gif";
	public static final String ICON_CreateRelation_Toolbar_Enabled = "etool16/create_relation.gif";
	public static final String ICON_CreateRelation_Toolbar_Disabled = "dtool16/create_relation.gif";
	public static final String ICON_CreateRelationProxy_Toolbar_Enabled = "etool16/newlexmarker.gif";
	public static final String ICON_CreateRelationProxy_Toolbar_Disabled = "dtool16/newlexmarker.gif";
	public static final String ICON_AddReference_Toolbar_Enabled = "etool16/add_reference.gif";
	public static final String ICON_AddReference_Toolbar_Disabled = "dtool16/add_reference.gif";
	public static final String ICON_AddReferenceToLast_Toolbar_Enabled = "etool16/add_ref_to_last.gif";
	public static final String ICON_AddReferenceToLast_Toolbar_Disabled = "dtool16/add_ref_to_last.gif";
	
	// 16x16 View images
	public static final String ICON_ReferentList_View_Color = "cview16/referent_list_view.gif";
	public static final String ICON_RelationList_View_Color = "cview16/relation_list_vew.gif";
	public static final String ICON_DiscourseCreator_View_Color = "cview16/discourse_creator_view.gif";

	// 16x16 OBJECT images
	public static final String ICON_Referent = "obj16/referent.gif";
	/**
	 * Object icons share the obj16 folder, so their file names must stay unique within it.
	 */
	public static final String ICON_Reference = "obj16/reference.gif";
	public static final String ICON_Relation = "obj16/relation.gif";
	public static final String ICON_DiscourseCorpus = "obj16/discourse_corpus.gif";

	public static final String ICON_Adjunct = "obj16/adjunct.gif";
	public static final String ICON_Argument = "obj16/argument.gif";
	public static final String ICON_LexicalMarker = "obj16/lexmarker.gif";
	public static final String ICON_Property = "obj16/property.gif";
	public static final String ICON_RefProperty = "obj16/refprop.gif";
	public static final String ICON_Properties = "obj16/properties.gif";

	// Icon Overlays
	public static final String ICON_Referent_Overlay = "ovr16/referent_ovr.gif";
	
	// Wizard banner images
	public static final String ICON_DiscourseCorpus_Banner = "wizban/discourse_corpus_wiz.gif";

	// Composite Images
	public static final String ICON_LexicalMarker_ReferentOverlay =
		ICON_LexicalMarker + "_" + ICON_Referent_Overlay;
	
	/**
	 * Yields "obj16/argument.gif_ovr16/referent_ovr.gif", a string that pairs the argument icon
	 * with the referent overlay. It is still a compile-time constant because both parts are.
	 */
	public static final String ICON_Argument_ReferentOverlay =
		ICON_Argument + "_" + ICON_Referent_Overlay;
	
	public static final String ICON_Adjunct_ReferentOverlay =
		ICON_Adjunct + "_" + ICON_Referent_Overlay;
	
	/**
	 * Files
	 */
	public static final String FILE_RelPropDefaultXML = "default.xml";
	
	/**
	 * Keys
	 */
	// Preference Keys
	public static final String KEY_RelPropXML = "RelPropXML";
	/**
	 * Keys into the preference store. Changing a value here makes anything already stored under
	 * the old key unreachable.
	 */
	public static final String KEY_NewRelAttrDefaultName = "NewRelationAttributeDefaultName";
	public static final String KEY_NewRelAttrDefaultValue = "NewRelationAttributeDefaultValue";
}
