package edu.mit.parsing.ui;

/**
 * This class provides common UI constants for the Parsing UI plugin.
 *
 */ 
public class IParsingUIConstants
{
    // view icons 
    public static final String ICON_ParseTree = "cview16/parse_tree.gif"; //$NON-NLS-1$
    /**
     * The segment list icon lives with the other view icons under "cview16"; every path here is
     * relative to the plugin's icon folder.
     */
    public static final String ICON_SegmentList = "cview16/segment_list_view.gif"; //$NON-NLS-1$

    // generic tree viewer icons
    public static final String ICON_Word = "obj16/word.gif"; //$NON-NLS-1$
    public static final String ICON_Sentence = "obj16/sentence.gif"; //$NON-NLS-1$
    public static final String ICON_Tag = "obj16/tag.gif"; //$NON-NLS-1$
    public static final String ICON_SmallX = "obj16/smallx.gif"; //$NON-NLS-1$

    // toolbar icons
    public static final String ICON_Null_Toolbar_Enabled_13 = "etool13/null13.gif"; //$NON-NLS-1$
    /**
     * The enabled and disabled variants share a file name and differ only by folder ("etool13"
     * against "dtool13"), so keep each pair in step.
     */
    public static final String ICON_Null_Toolbar_Disabled_13 = "dtool13/null13.gif"; //$NON-NLS-1$

    public static final String ICON_Input_Toolbar_Enabled_13 = "etool13/input13.gif"; //$NON-NLS-1$
    public static final String ICON_Input_Toolbar_Disabled_13 = "dtool13/input13.gif"; //$NON-NLS-1$

}
