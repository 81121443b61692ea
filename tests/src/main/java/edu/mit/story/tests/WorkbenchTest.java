package edu.mit.story.tests;

import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The harness itself: the tests run inside the IDE workbench with a window open. */
public class WorkbenchTest {

	@Test
	public void windowIsOpen() {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}
}
