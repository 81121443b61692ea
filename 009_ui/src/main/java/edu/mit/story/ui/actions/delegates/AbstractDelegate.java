package edu.mit.story.ui.actions.delegates;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base of the action delegates of action sets and editor contributions. It follows the active part
 * of its window: each activation is handed to {@link #setActivePart(IWorkbenchPart)}, and then
 * {@link #updateAction(IAction)} sets the state of the action, as after each selection change.
 */
public abstract class AbstractDelegate implements IWorkbenchWindowActionDelegate, IEditorActionDelegate,
		IActionDelegate2, IPartListener {

	private IAction action;
	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
		window.getPartService().addPartListener(this);
		setActivePart(window.getPartService().getActivePart());
	}

	public void init(IAction action) {
		this.action = action;
	}

	public IAction getAction() {
		return action;
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.action = action;
		if (targetEditor != null && window == null)
			init(targetEditor.getSite().getWorkbenchWindow());
		setActivePart(targetEditor);
		update();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		update();
	}

	/**
	 * Does nothing; subclasses that act override it.
	 */
	public void run(IAction action) {
	}

	public void runWithEvent(IAction action, Event event) {
		this.action = action;
		run(action);
	}

	/**
	 * Updates the action, once it is known.
	 */
	public void update() {
		if (action != null)
			updateAction(action);
	}

	public void dispose() {
		if (window != null)
			window.getPartService().removePartListener(this);
		window = null;
		action = null;
	}

	/**
	 * Called with each newly active part of the window, or null.
	 */
	protected void setActivePart(IWorkbenchPart activePart) {
	}

	/**
	 * Sets the state of the action.
	 */
	protected void updateAction(IAction action) {
	}

	public void partActivated(IWorkbenchPart part) {
		setActivePart(part);
		update();
	}

	public void partClosed(IWorkbenchPart part) {
		if (window != null && window.getPartService().getActivePart() == null) {
			setActivePart(null);
			update();
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
