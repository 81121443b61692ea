package edu.mit.story.ui;

import edu.mit.story.core.util.IUtilityClass;
import edu.mit.story.core.util.LogUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Helpers for working with the workbench and the workspace.
 */
public final class WorkbenchUtils implements IUtilityClass {

	private WorkbenchUtils() {
		// Prevent instantiation
	}

	/**
	 * The workspace file at the given full path; it need not exist.
	 */
	public static IFile convertToFile(IPath path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	}

	/**
	 * The rule to hold while creating the file.
	 */
	public static ISchedulingRule getSchedulingRule(IFile file) {
		return ResourcesPlugin.getWorkspace().getRuleFactory().createRule(file);
	}

	/**
	 * Shows the view in the active page of the window; returns null, after logging why, if it
	 * cannot be shown.
	 */
	public static IViewPart openView(IWorkbenchWindow window, String id) {
		if (window == null || window.getActivePage() == null)
			return null;
		try {
			return window.getActivePage().showView(id);
		} catch (PartInitException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
			return null;
		}
	}

	/**
	 * Runs the runnable at once on the UI thread, or later from any other thread.
	 */
	public static void runInUIThread(Runnable runnable) {
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread())
			runnable.run();
		else
			display.asyncExec(runnable);
	}
}
