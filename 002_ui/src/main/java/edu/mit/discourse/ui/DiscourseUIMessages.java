/*
 * Loads the localized UI text for the Discourse plug-in and exposes it in two ways. The first is
 * the public static String fields below, which Eclipse NLS fills by matching each field name to a
 * key in the properties bundle named after this class. The second is a plain ResourceBundle over
 * the same bundle, for callers that look keys up by string. Both loads happen once, in the static
 * initializer, when the class is first used, so the fields are set before any outside code can
 * read them.
 */
package edu.mit.discourse.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * This class externalizes the strings for the package edu.mit.discourse.ui.
 */
public class DiscourseUIMessages extends NLS
{
	/**
	 * The base name is the fully qualified class name, so the bundle resolves to
	 * DiscourseUIMessages.properties (and its locale variants) in this package. Because this field
	 * comes before the static block in the source, it is assigned before the block runs.
	 */
	private static String BUNDLE_NAME = DiscourseUIMessages.class.getName();
	private static ResourceBundle fBundle;
	
	static
	{
		// Reflectively assigns each public static String field whose name equals a key in the
		// bundle. Renaming a field without renaming its key leaves that field without its text.
		NLS.initializeMessages(BUNDLE_NAME, DiscourseUIMessages.class);
		// Loads the same bundle again as a standard ResourceBundle. If no bundle can be found,
		// getBundle throws MissingResourceException, and the class then fails to initialize.
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}
	
	/**
	 * No instances are needed; everything is reached through static members.
	 */
	private DiscourseUIMessages()
	{}

	public static ResourceBundle getBundle()
	{
	    // Returns the bundle loaded during class initialization, which is non-null here because a
	    // failed load stops initialization.
	    return fBundle;
	}
	
	// Actions
	public static String ACTION_AddReferencesByPattern_prefix;
	/**
	 * Each action group has six keys sharing one prefix (prefix, label, tooltip, description,
	 * image, disabled image), so a new action needs six fields and six matching properties
	 * entries.
	 */
	public static String ACTION_AddReferencesByPattern_label;
	public static String ACTION_AddReferencesByPattern_tooltip;
	public static String ACTION_AddReferencesByPattern_decription;
	public static String ACTION_AddReferencesByPattern_image;
	public static String ACTION_AddReferencesByPattern_image_disabled;
	
	public static String ACTION_MoveReference_prefix;
	public static String ACTION_MoveReference_label;
	public static String ACTION_MoveReference_tooltip;
	public static String ACTION_MoveReference_decription;
	public static String ACTION_MoveReference_image;
	public static String ACTION_MoveReference_image_disabled;

	public static String ACTION_HideAllAnnotations_prefix;
	public static String ACTION_HideAllAnnotations_label;
	public static String ACTION_HideAllAnnotations_tooltip;
	public static String ACTION_HideAllAnnotations_description;
	public static String ACTION_HideAllAnnotations_image;
	public static String ACTION_HideAllAnnotations_image_disabled;

	public static String ACTION_ReferenceHighlight_prefix;
	public static String ACTION_ReferenceHighlight_label;
	public static String ACTION_ReferenceHighlight_tooltip;
	public static String ACTION_ReferenceHighlight_description;
	public static String ACTION_ReferenceHighlight_image;
	public static String ACTION_ReferenceHighlight_image_disabled;

	public static String ACTION_ShowAllAnnotations_prefix;
	public static String ACTION_ShowAllAnnotations_label;
	public static String ACTION_ShowAllAnnotations_tooltip;
	public static String ACTION_ShowAllAnnotations_description;
	public static String ACTION_ShowAllAnnotations_image;
	public static String ACTION_ShowAllAnnotations_image_disabled;

	public static String ACTION_ToggleMakeReferent_prefix;
	public static String ACTION_ToggleMakeReferent_label;
	public static String ACTION_ToggleMakeReferent_tooltip;
	public static String ACTION_ToggleMakeReferent_description;
	public static String ACTION_ToggleMakeReferent_image;
	public static String ACTION_ToggleMakeReferent_image_disabled;
	

	// Annotations
	public static String ANNOTATION_Reference_message;
	public static String ANNOTATION_LexicalMarker2_message;
	
	// General Dialogs
	public static String DIALOG_RenameReferent_Title;
	public static String DIALOG_RenameReferent_Prompt;
	public static String DIALOG_SelectReferent_Title;
	public static String DIALOG_SelectReferent_Prompt;
	
	// Messages
	public static String MSG_NoReferentListAvailable;
	/**
	 * These message fields hold the text exactly as loaded from the bundle; nothing here formats
	 * or substitutes values into them.
	 */
	public static String MSG_NoRelationListAvailable;
	public static String MSG_NoReferentEnabledModelAvailable;
	public static String MSG_NoRelationEnabledModelAvailable;
	public static String MSG_NoReferents;
	public static String MSG_NoRelations;
	public static String MSG_RelationCreatorInstructions;
	public static String MSG_Reference;
	public static String MSG_LastReferent;
	public static String MSG_AsReference;
	public static String MSG_SelectReferent;
	public static String MSG_RelPropManagerFailedInit;
	public static String MSG_CalculationFailed;
	public static String MSG_ProformCreatorInstructions;
	public static String MSG_NoProformEnabledModelAvailable;
	public static String MSG_NoProforms;
	
	// Preference Page Components
	public static String PrefPage_Discourse_description;
	
	public static String PrefEditor_NewRelationAttributeName_label;
	public static String PrefEditor_NewRelationCapturedTextAttributeName_label;
	public static String PrefEditor_NewRelationAttributeValue_label;
	
	/**
	 * Default name and value offered for a new relation attribute, read from the bundle like every
	 * other field.
	 */
	public static String VALUE_NewRelationAttributeDefaultName;
	public static String VALUE_NewRelationAttributeDefaultValue;


	// Wizards
	public static String WIZARD_TITLE_NewEACorpus;
	
	/**
	 * Headings and labels for one wizard page, grouped by a shared key prefix so all its entries
	 * sit together in the properties file.
	 */
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_type;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_score;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Lid;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rid;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Ltext;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rtext;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Lcomponents;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rcomponents;
	public static String WIZARD_PAGE_ComparisonResultsPage_columnHeading_common;
	public static String WIZARD_PAGE_ComparisonResultsPage_leftSource_label;
	public static String WIZARD_PAGE_ComparisonResultsPage_rightSource_label;
	public static String WIZARD_PAGE_ComparisonResultsPage_score_label;
	public static String WIZARD_PAGE_ComparisonResultsPage_score_label_error;
}
