/*
 * Collects the string identifiers the Discourse UI uses for pages, actions, action sets, commands,
 * menus, views, the preference page and the new-corpus wizard. Code can then refer to them through
 * one interface instead of repeating literals. Each value is a compile-time constant and must
 * equal the id declared for the same element in the plug-in's XML, because the platform matches
 * ids as exact strings.
 */
package edu.mit.discourse.ui;

import edu.mit.story.core.util.IConstants;

/**
 * This class provides constant values for identifiers (ids) used
 * within the Discourse UI plugin.
 * 
 * Note: xml and plugin.xml should make use of these identifiers
 * 		 to reduce error sources.
 */
public interface IDiscourseUIConstantIDs
	extends IConstants
{
	/**
	 * Ids
	 */
	// Pages
	public static final String CREATOR_Referents = "edu.mit.discourse.ui.helpers.ReferentCreatorPage";
	public static final String DETAILS_Referents = "edu.mit.discourse.ui.helpers.ReferentDetailsPage";
	
	// Actions
	public static final String ACTION_CaptureLexicalMarker = "edu.mit.discourse.action.captureLexicalMarker";
	public static final String ACTION_CaptureArgument1 = "edu.mit.discourse.action.captureArgument1";
	public static final String ACTION_CaptureArgument2 = "edu.mit.discourse.action.captureArgument2";
	public static final String ACTION_CaptureAdjunct1 = "edu.mit.discourse.action.captureAdjunct1";
	public static final String ACTION_CaptureAdjunct2 = "edu.mit.discourse.action.captureAdjunct2";
	public static final String ACTION_CreateDiscourseRelation = "edu.mit.discourse.action.createDiscourseRelation";
	public static final String ACTION_CreateReferent = "edu.mit.discourse.action.createReferent";
	/**
	 * Action ids and the command ids below share their last segment but sit under different
	 * namespaces, so for example "edu.mit.discourse.action.addReference" and
	 * "edu.mit.discourse.command.addReference" are distinct strings and must not be swapped.
	 */
	public static final String ACTION_AddReference = "edu.mit.discourse.action.addReference";
	public static final String ACTION_AddReferenceToLast = "edu.mit.discourse.action.addReferenceToLast";
	
	// Action Sets
	public static final String ACTIONSET_Relation = "edu.mit.discourse.actionSet.relation";
	public static final String ACTIONSET_Referent = "edu.mit.discourse.actionSet.referent";
	
	// Commands
	public static final String COMMAND_CreateReferent = "edu.mit.discourse.command.createReferent";
	public static final String COMMAND_AddReference = "edu.mit.discourse.command.addReference";
	public static final String COMMAND_AddReferenceToLast = "edu.mit.discourse.command.addReferenceToLast";
	
	// Command Category Id
	public static final String COMMAND_CATEGORY_Discourse = "edu.mit.discourse.commands.discourse";
	
	// Menu Groups
	public static final String MENU_GROUP_Refernet = "referent";
	/**
	 * Menu group names are bare words with no plug-in prefix, unlike the dotted ids elsewhere in
	 * this interface.
	 */
	public static final String MENU_GROUP_Relation = "relation";
	
	// Menu Popups
	public static final String POPUP_ReferentListView = "edu.mit.discourse.popup.referentsView";
	public static final String POPUP_RelationsView = "edu.mit.discourse.popup.relationsView";
	
	// Plugin Ids
	public static final String PLUGIN_DiscourseUI = "edu.mit.discourse.ui";
	
	// Preference Pages
	public static final String PREFPAGE_Discourse = "prefs.discourse";

	// Views
	public static final String VIEW_RelationCreator = PLUGIN_DiscourseUI + ".views.RelationCreatorView";
	/**
	 * Concatenation with the plug-in id still produces a compile-time constant, here
	 * "edu.mit.discourse.ui.views.RelationListView". Changing PLUGIN_DiscourseUI therefore renames
	 * all four view ids together, and the XML must follow.
	 */
	public static final String VIEW_RelationList = PLUGIN_DiscourseUI + ".views.RelationListView";
	public static final String VIEW_ReferentCreator = PLUGIN_DiscourseUI + ".views.ReferentCreatorView";
	public static final String VIEW_ReferentList = PLUGIN_DiscourseUI + ".views.ReferentListView";

	// Wizards
	public static final String WIZARD_NewDiscourseCorpus = "edu.mit.discourse.wizard.newDiscourseCorpus";
}
