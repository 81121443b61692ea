/*
 * Subtracts from argument two of the relation being built on the current page; the action is
 * enabled only when the matching check passes.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.actions.RelationActionUtils;

import org.eclipse.jface.action.IAction;

public class SubtractFromArgumentTwoDelegate extends RelationCreatorDelegate {

    public void run(IAction action) {
        RelationActionUtils.subtractFromArgumentTwo(getCurrentPage());
    }
    
    protected boolean shouldEnable() {
        return RelationActionUtils.canSubtractFromArgumentTwo(getCurrentPage());
    }
    
}
