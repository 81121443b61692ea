package edu.mit.story.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * The externalized strings of the story UI plug-in. The same properties file also serves, through
 * {@link #getBundle()}, the label, tooltip and description of each action prefix.
 */
public class StoryUIMessages extends NLS {

	private static final String BUNDLE_NAME = "edu.mit.story.ui.StoryUIMessages";

	private static final ResourceBundle fBundle;

	// Action prefixes
	public static String ACTION_Clear_prefix;
	public static String ACTION_FocusOnRepresentation_prefix;
	public static String ACTION_NewProperty_prefix;
	public static String ACTION_ShowSubtypes_prefix;
	public static String ACTION_ShowSupertypes_prefix;
	public static String ACTION_ToggleShowID_prefix;

	public static String InputGroup_label_default;
	public static String JOB_DescriptionUpdater_name;

	public static String MSG_AntecedentsWillBeChecked;
	public static String MSG_Asterix;
	public static String MSG_DependentsWillBeUnchecked;
	public static String MSG_ExceptionThrownDuringApplyChange;

	public static String MSG_PROGRESS_CalculatingDescriptions;
	public static String MSG_PROGRESS_CreatingFile;
	public static String MSG_PROGRESS_CreatingNewStoryFileContent;
	public static String MSG_PROGRESS_CreatingProject;

	public static String PathSpecificationGroup_BrowseButton_label;
	public static String PathSpecificationGroup_PathEntry_label;

	public static String StoryMetadataGroup_title;
	public static String StoryMetadataGroup_TitleTagEntry_label;
	public static String StoryMetadataGroup_SourceTagEntry_label;
	public static String StoryMetadataGroup_AnnotatorTagEntry_label;

	public static String WIZARD_ConfigureRepresentations_title;

	static {
		NLS.initializeMessages(BUNDLE_NAME, StoryUIMessages.class);
		fBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	private StoryUIMessages() {
	}

	/**
	 * The messages as a resource bundle, for actions configured by key prefix.
	 */
	public static ResourceBundle getBundle() {
		return fBundle;
	}
}
