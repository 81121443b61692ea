/*
 * Runs RelationActionUtils.addToArgumentTwo on the current relation-creator page, enabled only
 * when canAddToArgumentTwo allows it for that page.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.actions.RelationActionUtils;

import org.eclipse.jface.action.IAction;

public class AddToArgumentTwoDelegate extends RelationCreatorDelegate {

	public void run(IAction action) {
		RelationActionUtils.addToArgumentTwo(getCurrentPage());
	}
	
	protected boolean shouldEnable() {
		return RelationActionUtils.canAddToArgumentTwo(getCurrentPage());
	}
	
}
