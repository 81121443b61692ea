package edu.mit.story.tests;

import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/** Test helpers for the UI thread. */
public class UI {

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Writes the story into a file of the test project and opens it in the Story Editor. */
	public static IStoryEditor open(String name, IMutableStoryModel model) throws Exception {
		IFile file = Stories.file(name, XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model)));
		return (IStoryEditor) IDE.openEditor(page(), file);
	}

	/** The value of a field of the object, whatever its access. */
	public static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/** Whether a label under the control shows the text. */
	public static boolean shows(Control control, String text) {
		if (control instanceof Label && text.equals(((Label) control).getText()))
			return true;
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (shows(c, text))
					return true;
		return false;
	}

	/** Whether the condition holds; a model read while its job changes it may throw, which counts as not yet. */
	static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Runs the event loop until the condition holds; fails after 60 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			if (!display.readAndDispatch())
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
		}
	}
}
