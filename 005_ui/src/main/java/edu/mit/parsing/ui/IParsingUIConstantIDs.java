package edu.mit.parsing.ui;

/**
 * This class provides common IDs for the Parsing UI plugin.
 *
 */ 
public class IParsingUIConstantIDs
{
    // plugins
    public static final String PLUGIN_ParsingUI = "edu.mit.parsing.ui"; //$NON-NLS-1$

    // views
    public static final String VIEW_ParseTree = "edu.mit.parsing.ui.views.ParseTreeView"; //$NON-NLS-1$

    // preference pages
    public static final String PREF_PAGE_Parsing = "edu.mit.parsing.preferencePage.parsing"; //$NON-NLS-1$

}
