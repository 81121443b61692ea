package edu.mit.story.tests;

import java.util.Arrays;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.Failure;
import org.osgi.framework.BundleContext;

/**
 * Runs {@link AllTests} on the UI thread once the workbench is up, when the
 * system property <code>edu.mit.story.tests.run</code> is set; prints the
 * closing line <code>N passed, N failed</code> and closes the workbench, with a
 * non-zero exit code on failure.
 */
public class TestRunner extends Plugin implements IStartup {

	private static boolean failed;

	public static final String PROPERTY = "edu.mit.story.tests.run";

	public void earlyStartup() {
		if (!Boolean.getBoolean(PROPERTY))
			return;
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		// asyncExec, not syncExec: a job thread waiting in syncExec makes the workbench interrupt the UI thread
		display.asyncExec(() -> report(workbench, new JUnitCore().run(Request.aClass(AllTests.class).filterWith(new Filter() {
			// -Dedu.mit.story.tests.only=ClassA,ClassB runs just those test classes
			public boolean shouldRun(Description d) {
				String only = System.getProperty(PROPERTY + ".only");
				if (only == null || d.getTestClass() == null)
					return true;
				return Arrays.asList(only.split(",")).contains(d.getTestClass().getSimpleName());
			}

			public String describe() {
				return "selected classes";
			}
		}))));
	}

	void report(IWorkbench workbench, Result result) {
		for (Failure f : result.getFailures())
			System.out.println("FAILED " + f.getTestHeader() + "\n" + f.getTrace());
		int failed = result.getFailureCount();
		System.out.println();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		System.out.flush();
		TestRunner.failed = failed > 0;
		workbench.getDisplay().asyncExec(() -> workbench.close());
	}

	/** Runs after the application has returned, so the launcher takes this exit code. */
	public void stop(BundleContext context) throws Exception {
		if (failed)
			System.setProperty("eclipse.exitcode", "1");
		super.stop(context);
	}
}
