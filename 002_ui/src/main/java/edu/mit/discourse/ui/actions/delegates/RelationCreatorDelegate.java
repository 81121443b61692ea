/*
 * Base delegate for actions that work on the relation-creator view's page. setActivePart finds
 * that view in the active workbench page, keeps its current RelationCreatorPage, and listens to
 * property changes on the page's widget; each change re-runs updateAction so enablement follows
 * the widget. Subclasses override run and shouldEnable and reach the page through getCurrentPage.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.ui.views.RelationCreatorView;
import edu.mit.discourse.ui.views.RelationCreatorView.RelationCreatorPage;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;

public class RelationCreatorDelegate extends AbstractDelegate implements IPropertyChangeListener {

	//~ Instance fields ....................................................................................................................................

	RelationCreatorView.RelationCreatorPage currentPage;

	//~ Methods ............................................................................................................................................

	public void setActivePart(IWorkbenchPart activePart) {
		IViewPart viewPart = null;
		if(activePart != null) {
			// The view is looked up by its id, so the page is found even when the active part is
			// some other part such as an editor.
			viewPart = activePart.getSite().getWorkbenchWindow().getActivePage().findView("edu.mit.discourse.ui.views.RelationCreatorView");
		}
		RelationCreatorView view = (viewPart instanceof RelationCreatorView) ? (RelationCreatorView)viewPart : null;
		IPage page = (view == null) ? null : view.getCurrentPage();
		RelationCreatorPage newPage = (page instanceof RelationCreatorPage) ? (RelationCreatorPage)page : null;

		// Returning on the same page avoids adding this listener to the widget a second time.
		if(newPage == currentPage) {
			return;
		}
		// The listener moves from the old widget to the new one, so only the current page triggers
		// updates.
		if(currentPage != null) {
			currentPage.getWidget().removePropertyChangeListener(this);
		}
		currentPage = newPage;
		if(currentPage != null) {
			currentPage.getWidget().addPropertyChangeListener(this);
		}
	}

	public void dispose() {
		if(currentPage != null) {
			currentPage.getWidget().removePropertyChangeListener(this);
			currentPage = null;
		}
		super.dispose();
	}

	public void updateAction(IAction action) {
		if(action == null) {
			return;
		}
		action.setEnabled(shouldEnable());
	}
	
	/**
	 * By default the action is enabled whenever a page is present.
	 */
	protected boolean shouldEnable() {
		if(currentPage != null) {
			return true;
		}
		
		return false;
	}

	public RelationCreatorPage getCurrentPage() {
		return currentPage;
	}

	public void propertyChange(PropertyChangeEvent event) {
		updateAction(getAction());
	}
	
}
