/*
 * Fills the public static String fields with localized user messages when the class is
 * initialized, and also exposes the same messages as a ResourceBundle. Both lookups use the
 * class's fully qualified name as the bundle base name, so a properties file with that name must
 * sit beside the class.
 */
package edu.mit.parsing.ui;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * This class organizes user notification messages.
 * 
 */
public class ParsingUIMessages extends NLS {

    /**
     * Static initializers run in textual order, so this name is set before the bundle load below
     * and the static block read it.
     */
    private static String BUNDLE_NAME = ParsingUIMessages.class.getName();
    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle matches, which makes
     * class initialization fail.
     */
    private static ResourceBundle fBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * NLS assigns each field the property whose key equals the field name, so renaming a field
     * requires renaming its key.
     */
    public static String CaptureWidget_DefaultErrorMessage;
    
    public static String DIALOG_TITLE_PPAttachment;
    public static String DIALOG_MSG_PPAttachment;
    public static String DIALOG_TagChooser_title;
    public static String DIALOG_TagChooser_msg;
    public static String DIALOG_ClarifyAttachment_title;
    public static String DIALOG_ClarifyAttachment_msg;
    public static String DIALOG_SelectWord_title;
    public static String DIALOG_SelectWord_msg;

    public static String JOB_MSG_Parser_Init;
    public static String JOB_MSG_Parser_Load;
    public static String JOB_MSG_Tagger_Init;
    public static String JOB_MSG_Tagger_Load;

    public static String JOB_NAME_InitializeParser;
    public static String JOB_NAME_InitializeTagger;

    public static String MSG_NoSentenceList;
    public static String MSG_NoSentences;
    public static String MSG_NoParseTree;
    public static String MSG_PleaseChooseStem;
    public static String MSG_ThisIsAnAuxiliary;
    public static String MSG_NoSegmentListAvailable;
    public static String MSG_NoSegments;

    public static String RESOLUTION_AssignTag_label;
    public static String RESOLUTION_AssignTag_desc;
    public static String RESOLUTION_SpecifyStem_label;
    public static String RESOLUTION_SpecifyStem_desc;
    public static String RESOLUTION_ChoosePrepPhraseAttachment_label;
    public static String RESOLUTION_ChoosePrepPhraseAttachment_desc;
    public static String RESOLUTION_ClarifyAttachment_label;
    public static String RESOLUTION_ClarifyAttachment_desc;

    static {
        // Load the messages from the properties file.
        NLS.initializeMessages(BUNDLE_NAME, ParsingUIMessages.class);
    }

    private ParsingUIMessages() {
        // Prevent instantiation.
    }

    /**
     * Return the resource bundle for the package containing the user messages.
     * 
     * @return - the resource bundle
     */
    public static ResourceBundle getBundle() {
        // Always the bundle loaded once during class initialization.
        return fBundle;
    }

}
