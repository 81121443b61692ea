/*
 * Checks that three workbench views react to story editors: the creator and details views show
 * their placeholder messages when no editor is open and change messages once a story editor opens,
 * and the representation tree, given the text rep, puts a Text item first.
 */
package edu.mit.story.tests.ui;

import static org.junit.Assert.assertTrue;

import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.views.RepresentationTree;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Test;

/** S6, S7, S8: the creator, details and representation views. */
public class StoryViewsTest {

	@After
	public void close() {
		UI.page().closeAllEditors(false);
	}

	@Test
	public void creatorAndDetailsViewsFollowTheEditor() throws Exception {
		// Both views are opened before any story editor exists, so the first assertion sees the
		// no-editor message; the later messages are awaited with waitFor because they appear only
		// after the editor opens.
		IViewPart creators = UI.page().showView("edu.mit.story.ui.views.CreatorView");
		IViewPart details = UI.page().showView("edu.mit.story.ui.views.DetailsView");
		assertTrue(UI.shows(creators.getViewSite().getShell(), "No Story Editor available at this time."));
		UI.open("views.sty", Stories.model("Some text.\n", TextRep.getInstance()));
		UI.waitFor(() -> UI.shows(creators.getViewSite().getShell(), "No creators found for the selected Story Editor"));
		UI.waitFor(() -> UI.shows(details.getViewSite().getShell(), "No detail views found for the selected Story Editor"));
	}

	@Test
	public void representationTreeShowsReps() throws Exception {
		RepresentationTree view = (RepresentationTree) UI.page().showView("edu.mit.story.ui.views.RepresentationTree");
		view.setRepresentation(TextRep.getInstance());
		view.getTreeViewer().expandAll();
		Tree tree = view.getTreeViewer().getTree();
		assertTrue(tree.getItem(0).getText().startsWith("Text"));
	}
}
