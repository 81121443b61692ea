/*
 * Runs RelationActionUtils.addToAdditional on the current relation-creator page, enabled only when
 * canAddToAdditional allows it for that page.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.actions.RelationActionUtils;

import org.eclipse.jface.action.IAction;

public class AddToAdditionalDelegate extends RelationCreatorDelegate {

	public void run(IAction action) {
		RelationActionUtils.addToAdditional(getCurrentPage());
	}
	
	protected boolean shouldEnable() {
		return RelationActionUtils.canAddToAdditional(getCurrentPage());
	}
	
}
