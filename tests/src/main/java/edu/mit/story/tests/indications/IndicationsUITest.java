/*
 * Drives the indication helper pages through the workbench: the structure details page, the
 * indication creator page and the indications details page. Each test opens a story editor, brings
 * up the page in a helper view, selects tree elements or editor text, runs the page's actions read
 * from its fields through UI.field, then waits until the model's description shows the expected
 * structure. Changes reach the model asynchronously, so results are polled with UI.waitFor instead
 * of asserted at once. Editors are closed after each test so the next one starts with only its own
 * editor.
 */
package edu.mit.story.tests.indications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.ui.controllers.IIndicationStructureController;
import nil.ucm.indications2.ui.helpers.IndicationCreatorPage;
import nil.ucm.indications2.ui.helpers.IndicationDetailsPage;
import nil.ucm.indications2.ui.helpers.IndicationsDetailsPage;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.part.PageBookView;
import org.junit.After;
import org.junit.Test;

/** I3, I4, I5: the structure details page, the indication creator page and the indications details page. */
public class IndicationsUITest {

	@After
	public void close() {
		// False closes without saving, so edits made by a test never reach disk.
		UI.page().closeAllEditors(false);
	}

	/** The page of the helper view for the active editor. */
	static Object show(String viewID, String pageID) throws Exception {
		PageBookView view = (PageBookView) UI.page().showView(viewID);
		// The view fills its page asynchronously, so the helper widget is waited for before a page
		// is chosen.
		UI.waitFor(() -> view.getCurrentPage().getControl() instanceof HelperPageBookWidget);
		return ((HelperPageBookWidget<?>) view.getCurrentPage().getControl()).showPage(pageID).getHelper();
	}

	static TreeViewer viewer(Object page) {
		// The tree viewer is reached through the page's adapter for ISelectionProvider.
		return (TreeViewer) ((org.eclipse.core.runtime.IAdaptable) page).getAdapter(ISelectionProvider.class);
	}

	/** Selects the element in the expanded tree, once the pending refreshes are done. */
	static void select(Object page, Object element) {
		// Drains pending UI events first; readAndDispatch returns false once the queue is empty,
		// so the tree reflects earlier model changes.
		while (Display.getCurrent().readAndDispatch())
			;
		// Expanding first creates items for nested elements, which a collapsed tree could not
		// select.
		viewer(page).expandAll();
		viewer(page).setSelection(new StructuredSelection(element));
	}

	/** Selects the element and runs the page's action. */
	static void run(Object page, String action, Object element) throws Exception {
		select(page, element);
		((IAction) UI.field(page, action)).run();
	}

	static IIndicationStructure data(IStoryModel model, String ref) {
		IDesc d = IndicationsTest.structure(model, ref);
		// Null when the story has no structure for that reference.
		return d == null ? null : (IIndicationStructure) d.getData();
	}

	@Test
	public void detailsPageEditsStructures() throws Exception {
		IStoryEditor editor = UI.open("structures.sty", IndicationsTest.story());
		IStoryModel model = editor.getStoryModel();
		IndicationDetailsPage page = (IndicationDetailsPage) show("edu.mit.story.ui.views.DetailsView", IndicationDetailsPage.ID);
		// Five top-level items, one for each structure of the story.
		assertEquals(5, viewer(page).getTree().getItemCount());

		// Changing the first nucleus of "He" marks it distinctive, shown as D in the description.
		run(page, "changeDIAction", data(model, "He").getNuclei().get(0));
		UI.waitFor(() -> IndicationsTest.describe(model).contains("He = He:D / "));
		run(page, "toggleAction", IndicationsTest.structure(model, "Paris"));
		UI.waitFor(() -> IndicationsTest.describe(model).contains("Paris = Paris:U /  (copular)"));
		select(page, IndicationsTest.structure(model, "Paris"));
		// The tree label of a copular structure ends with this suffix.
		UI.waitFor(() -> viewer(page).getTree().getSelection()[0].getText().endsWith(" - Copular Predicate"));
		// Deletes the third modifier of "the king of France", leaving France and the.
		run(page, "deleteAction", data(model, "the king of France").getModifiers().get(2));
		UI.waitFor(() -> IndicationsTest.describe(model).contains("the king of France = king:U / France:U,the:U"));
		select(page, data(model, "He").getNuclei().get(0));
		// With the nucleus of "He" selected, delete is disabled.
		assertFalse(((IAction) UI.field(page, "deleteAction")).isEnabled());

		IDesc king = IndicationsTest.structure(model, "the king of France");
		run(page, "editAction", data(model, "the king of France").getNuclei().get(0));
		IndicationCreatorPage creator = (IndicationCreatorPage) show("edu.mit.story.ui.views.CreatorView", IndicationCreatorPage.ID);
		// Edit loads the very same description into the creator, with its nucleus filled rather
		// than cleared, and the commit button reads Save.
		assertSame(king, creator.getController().getIndicationStructureModel().getLoaded());
		assertFalse(creator.getController().getNucleusController().getModel().isCleared());
		assertEquals("Save", ((Button) UI.field(creator, "commitButton")).getText());
		// Tokens 4 to 5 are added to the nucleus, which becomes "king of".
		select(editor, 4, 5);
		((IAction) UI.field(UI.field(creator, "nucWidget"), "addAction")).run();
		((IAction) UI.field(creator, "commitNucAction")).run();
		((IAction) UI.field(creator, "commitAction")).run();
		UI.waitFor(() -> IndicationsTest.describe(model).contains("the king of France = king of:U / France:U,the:U"));
		// Saving replaces the structure under the same ID instead of creating a new one.
		assertEquals(king.getID(), IndicationsTest.structure(model, "the king of France").getID());
	}

	static void select(IStoryEditor editor, int first, int last) {
		// Covers tokens first through last; the editor selection is what the creator widgets'
		// actions take up next.
		IHasPosition p = IndicationsTest.tokens(editor.getStoryModel(), first, last);
		editor.selectAndReveal(p.getOffset(), p.getLength());
	}

	@Test
	public void creatorPageBuildsStructures() throws Exception {
		IStoryEditor editor = UI.open("creator.sty", IndicationsTest.story());
		IStoryModel model = editor.getStoryModel();
		IndicationCreatorPage page = (IndicationCreatorPage) show("edu.mit.story.ui.views.CreatorView", IndicationCreatorPage.ID);
		IIndicationStructureController c = page.getController();
		Button commit = (Button) UI.field(page, "commitButton");
		// Commit stays disabled until a reference, a nucleus and a modifier are all committed.
		assertFalse(commit.isEnabled());

		select(editor, 3, 6);
		((IAction) UI.field(UI.field(page, "refWidget"), "captureAction")).run();
		assertEquals("the king of France", c.getIndicationStructureModel().getReference().getDisplayText());
		assertFalse(commit.isEnabled());
		// Adding tokens 4 to 6 and then subtracting 5 to 6 leaves "king" as the nucleus.
		select(editor, 4, 6);
		((IAction) UI.field(UI.field(page, "nucWidget"), "addAction")).run();
		select(editor, 5, 6);
		((IAction) UI.field(UI.field(page, "nucWidget"), "subtractAction")).run();
		((IAction) UI.field(page, "commitNucAction")).run();
		// Token 3, "the", becomes the first modifier, which is enough to enable commit.
		select(editor, 3, 3);
		((IAction) UI.field(UI.field(page, "modWidget"), "addAction")).run();
		((IAction) UI.field(page, "commitModAction")).run();
		assertTrue(commit.isEnabled());
		// A second modifier, "of France", is added the same way.
		select(editor, 5, 6);
		((IAction) UI.field(UI.field(page, "modWidget"), "addAction")).run();
		((IAction) UI.field(page, "commitModAction")).run();
		Button copular = (Button) UI.field(page, "toggleButton");
		// Fires the selection listeners directly, since setting the selection by code would not
		// notify them.
		copular.notifyListeners(SWT.Selection, new Event());
		assertTrue(copular.getSelection());
		((IAction) UI.field(page, "commitAction")).run();
		UI.waitFor(() -> IndicationsTest.describe(model).contains("the king of France = king:U / the:U,of France:U (copular)"));
		// A successful commit clears the creator for the next structure.
		assertTrue(c.getIndicationStructureModel().isCleared());
	}

	@Test
	public void indicationsPageListsAndDeletesIndications() throws Exception {
		IStoryEditor editor = UI.open("indications.sty", IndicationsTest.translated());
		IndicationsDetailsPage page = (IndicationsDetailsPage) show("edu.mit.story.ui.views.DetailsView", IndicationsDetailsPage.ID);
		viewer(page).expandAll();
		assertEquals(5, viewer(page).getTree().getItemCount());
		// The fifth item's first child is the distinctive indication of "He".
		assertEquals("He - Distinctive", viewer(page).getTree().getItem(4).getItem(0).getText());
		IDesc first = editor.getStoryModel().getData().getDescriptions(IndicationRep.getInstance()).first();
		run(page, "deleteAction", first);
		UI.waitFor(() -> editor.getStoryModel().getData().getDescriptions(IndicationRep.getInstance()).size() == 4);
	}
}
