package edu.mit.story.tests.parsingui;

import edu.mit.story.core.build.StoryBuilder;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.build.StoryNature;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

/** Test helpers of the parsing UI: commands, helper pages, menus, quick fixes and the dialogs they open. */
class ParsingUIHelpers {

	/** Once a dialog of the type shows and the answer is ready, presses the button of the dialog. */
	static void answer(Class<?> dialogType, Predicate<Shell> answer, String button) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60000;
		display.timerExec(300, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (dialogType.isInstance(shell.getData()) && shell.isVisible() && answer.test(shell)) {
						press(shell, button);
						return;
					}
				if (System.currentTimeMillis() < end)
					display.timerExec(300, this);
			}
		});
	}

	/** The first control of the class under the control. */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (find(c, type) != null)
					return find(c, type);
		return null;
	}

	static void press(Control control, String label) {
		if (control instanceof Button && label.equals(((Button) control).getText()))
			control.notifyListeners(SWT.Selection, new Event());
		else if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (!c.isDisposed()) // pressing closes the dialog
					press(c, label);
	}

	/** Runs the command, with its parameters, on the active part, once the pending events have run. */
	static void run(String commandID, Map<String, String> parameters) throws Exception {
		while (Display.getCurrent().readAndDispatch())
			;
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(commandID), parameters);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
	}

	/** Shows the page of the creator or details view (the command's last word) and returns it. */
	static Object showPage(String command, String pageID) throws Exception {
		boolean creator = command.endsWith("showCreator");
		run(command, Map.of(command + (creator ? ".creatorID" : ".detailsID"), pageID));
		PageBookView view = (PageBookView) UI.page().findView("edu.mit.story.ui.views." + (creator ? "Creator" : "Details") + "View");
		return ((HelperPageBookWidget<?>) view.getCurrentPage().getControl()).getCurrentPage().getHelper();
	}

	/** Shows the menu and returns its item with the text. */
	static MenuItem item(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (text.equals(item.getText()))
				return item;
		throw new AssertionError("no item " + text);
	}

	/** Builds the story in a story project and runs the quick fix of the class on the marker of the problem. */
	static IStoryEditor fix(String name, IMutableStoryModel model, String problemID, Class<?> resolution) throws Exception {
		IProject project = Stories.project("fixes");
		StoryNature.addStoryNature(project, new NullProgressMonitor());
		IFile file = project.getFile(name);
		if (file.exists())
			file.delete(true, null);
		file.create(new ByteArrayInputStream(XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model))
				.getBytes("UTF-8")), true, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		for (IMarker marker : file.findMarkers("edu.mit.story.core.problem", true, IResource.DEPTH_ZERO))
			if (problemID.equals(marker.getAttribute(StoryBuilder.ATTR_PROBLEM_ID, null)))
				for (IMarkerResolution r : IDE.getMarkerHelpRegistry().getResolutions(marker))
					if (resolution.isInstance(r)) {
						r.run(marker);
						return (IStoryEditor) UI.page().getActiveEditor();
					}
		throw new AssertionError("no quick fix");
	}
}
