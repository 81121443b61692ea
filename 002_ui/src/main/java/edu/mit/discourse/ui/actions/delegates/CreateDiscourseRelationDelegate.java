/*
 * Creates a discourse relation from the current relation-creator page through RelationActionUtils,
 * enabled only when canCreateRelation approves that page, which may be null.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.actions.RelationActionUtils;

import org.eclipse.jface.action.IAction;

public class CreateDiscourseRelationDelegate extends RelationCreatorDelegate {

	public CreateDiscourseRelationDelegate() {
		super();
	}

	protected boolean shouldEnable() {
		return RelationActionUtils.canCreateRelation(getCurrentPage());
	}

	public void run(IAction action) {
		RelationActionUtils.createRelation(getCurrentPage());
	}
	
}
