/*
 * Holds the fully qualified ID strings of the semantic-role creator and details pages.
 */
package edu.mit.semantics.ui;

public interface ISemanticsUIIDs {

	String CREATOR_SemRoles 	= "edu.mit.semantics.ui.helpers.SemRoleCreatorPage";
	String DETAILS_SemRoles 	= "edu.mit.semantics.ui.helpers.SemRoleDetailsPage";
	
}
