/*
 * Drives the discourse editor UI in a running workbench. Each test opens a story with UI.open,
 * selects text by character offset, triggers a menu item, a command or a page action, and then
 * waits with until for the model to change. A modal dialog blocks the call that opens it, so a
 * test arms answer() first and the timer answers the dialog while the triggering call is still
 * running. Results are compared as strings built by referents() and corefs(), and private fields
 * of pages are reached by name through UI.field. Offsets refer to TEXT: John at 0, left 5, he 18,
 * tired 25, Mary 32, stayed 37.
 */
package edu.mit.story.tests.discourseui;

import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.TEXT;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.answer;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.command;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.descs;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.discourse;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.find;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.flush;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.menu;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.select;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.showPage;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.tokens;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.ReferentProperty;
import edu.mit.discourse.ui.dialogs.CorefSelectionDialog;
import edu.mit.discourse.ui.dialogs.RefExpSelectionDialog;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.discourse.ui.helpers.CoreferenceCreatorPage;
import edu.mit.discourse.ui.helpers.RefPropCreatorPage;
import edu.mit.discourse.ui.helpers.ReferentCreatorPage;
import edu.mit.discourse.ui.helpers.ReferentDetailsPage;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.discourse.ui.widgets.ReferenceCaptureWidget;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.widgets.DescCaptureWidget;
import edu.mit.story.ui.widgets.HelperPageBookWidget;
import java.util.Arrays;
import java.util.Collections;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.part.PageBookView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Test;

/** D1-D11, D18: referents, references, referent properties, coreferences, their pages, dialogs and hovers. */
public class DiscourseUITest {

	@After
	public void close() {
		// Closes every editor without saving, so the next test starts with none open.
		UI.page().closeAllEditors(false);
	}

	/** Each referent as "name: reference, reference". */
	static List<String> referents(IStoryModel model) {
		List<String> result = new ArrayList<String>();
		for (IDesc desc : descs(model, ReferentRep.getInstance())) {
			IReferent referent = (IReferent) desc.getData();
			// The name is followed by ":" and then each reference's text. The last character
			// chooses the separator, which gives "John: John, he", or just "John:" when there are
			// no references.
			StringBuilder sb = new StringBuilder(referent.getName()).append(":");
			for (IReference ref : referent.getReferences())
				sb.append(sb.charAt(sb.length() - 1) == ':' ? " " : ", ").append(ref.getDisplayText());
			result.add(sb.toString());
		}
		return result;
	}

	static boolean has(IStoryEditor editor, String referent) {
		// An exact match on the whole rendered string, so the order of references matters.
		return referents(editor.getStoryModel()).contains(referent);
	}

	static IDesc referent(IStoryModel model, String name) {
		// Returns the first referent with the name, or null when there is none.
		for (IDesc desc : descs(model, ReferentRep.getInstance()))
			if (((IReferent) desc.getData()).getName().equals(name))
				return desc;
		return null;
	}

	@Test
	public void d1CreateReferentOnceForASpan() throws Exception {
		IStoryEditor editor = UI.open("d1.sty", Stories.model(TEXT, ReferentRep.getInstance()));
		// Selects "Mary" (offsets 32 to 35).
		editor.selectAndReveal(32, 4);
		menu("Create Referent");
		until(() -> has(editor, "Mary: Mary"));
		// A second request on the same span must not add a referent; flush only runs pending
		// events, because no change is awaited.
		menu("Create Referent");
		flush();
		assertEquals(1, descs(editor.getStoryModel(), ReferentRep.getInstance()).size());
	}

	@Test
	public void d2AddReferenceToAPickedReferent() throws Exception {
		IStoryEditor editor = UI.open("d2.sty", discourse());
		editor.selectAndReveal(37, 6);
		// The dialog answer is armed before the menu item, since the dialog blocks the menu call
		// until it is answered.
		answer(ReferentSelectionDialog.class, s -> select(s, "Mary"), "OK");
		menu("Add Reference...");
		// "stayed" appears after "Mary" because references are listed by position.
		until(() -> has(editor, "Mary: Mary, stayed"));
	}

	@Test
	public void d3AddReferenceToTheLastReferent() throws Exception {
		IStoryEditor editor = UI.open("d3.sty", Stories.model(TEXT, ReferentRep.getInstance()));
		editor.selectAndReveal(0, 4);
		menu("Create Referent");
		until(() -> has(editor, "John: John"));
		editor.selectAndReveal(18, 2);
		// The label of this item names the referent created last.
		menu("Add Reference to 'John'");
		until(() -> has(editor, "John: John, he"));
	}

	@Test
	public void d4AddReferencesByPattern() throws Exception {
		IMutableStoryModel model = Stories.model("John saw Mary. John left.\n", ReferentRep.getInstance());
		// In this model only the first "John" is a referent's reference.
		model.applyChange(null, new edu.mit.discourse.core.rep.referent.change.CreateReferentChange(null,
				tokens(model, 0, 0), DiscourseUIHelpers.TIMING), true);
		IStoryEditor editor = UI.open("d4.sty", model);
		// Two dialogs follow in turn: the referent picker, then the list of matches, which is
		// accepted as shown; together they add the later "John".
		answer(ReferentSelectionDialog.class, s -> select(s, "John"), "OK");
		answer(ListSelectionDialog.class, s -> true, "OK");
		menu("Add References by Pattern");
		until(() -> has(editor, "John: John, John"));
	}

	/** Each coreference as "name: referring expression, referring expression". */
	static List<String> corefs(IStoryModel model) {
		List<String> result = new ArrayList<String>();
		for (IDesc desc : descs(model, CorefRep.getInstance())) {
			StringBuilder sb = new StringBuilder(((ICoref) desc.getData()).getName()).append(":");
			for (IDesc refexp : ((ICoref) desc.getData()).getReferentialExpressions())
				sb.append(sb.charAt(sb.length() - 1) == ':' ? " " : ", ").append(refexp.getData());
			result.add(sb.toString());
		}
		return result;
	}

	static IDesc at(IStoryModel model, IRep rep, int offset, int length) {
		// The first description of the rep whose position matches the character span.
		return descs(model, rep).matchSet(new SimplePosition(offset, length)).first();
	}

	static IDesc property(IMutableStoryModel model, PropertyType type, IDesc about, int token) {
		// A property of the given type about the given description, with its text taken from one
		// token.
		IReferentProperty prop = new ReferentProperty(type, about, Colloc.toSegments(tokens(model, token, token), model.getData()));
		IDesc desc = new Desc(model.getNextID(), RefPropRep.getInstance(), prop.calculatePosition(), prop, null);
		model.applyChange(null, new AddDescriptionsChange(desc), true);
		return desc;
	}

	static IAction action(Object page, String field) throws Exception {
		// Page actions are private fields, read by name.
		return (IAction) UI.field(page, field);
	}

	/** The current page of the creator view. */
	static Object creatorPage() {
		PageBookView view = (PageBookView) UI.page().findView("edu.mit.story.ui.views.CreatorView");
		return ((HelperPageBookWidget<?>) view.getCurrentPage().getControl()).getCurrentPage().getHelper();
	}

	/** The item of the reference with the text under a referent's item. */
	static TreeItem item(TreeViewer tree, String text) {
		for (TreeItem referent : tree.getTree().getItems())
			for (TreeItem item : referent.getItems())
				if (item.getData() instanceof IReference && ((IReference) item.getData()).getDisplayText().equals(text))
					return item;
		return null;
	}

	@Test
	public void d5DetailsPageRenamesMovesAndDeletesReferences() throws Exception {
		IStoryEditor editor = UI.open("d5.sty", discourse());
		IStoryModel model = editor.getStoryModel();
		ReferentDetailsPage page = (ReferentDetailsPage) showPage(false, ReferentDetailsPage.ID);
		TreeViewer tree = page.getTreeViewer();
		// One top-level item per referent: John and Mary.
		assertEquals(2, tree.getTree().getItemCount());
		tree.setSelection(new StructuredSelection(referent(model, "John")));
		// The rename dialog's text field gets the new name before OK is pressed.
		answer(InputDialog.class, s -> {
			find(s, Text.class).setText("Johnny");
			return true;
		}, "OK");
		action(page, "renameAction").run();
		until(() -> has(editor, "Johnny: John, he"));
		// get(1) is a list index: "he", John's second reference.
		tree.setSelection(new StructuredSelection(((IReferent) referent(model, "Johnny").getData()).getReferences().get(1)));
		answer(ReferentSelectionDialog.class, s -> select(s, "Mary"), "OK");
		action(page, "moveAction").run();
		until(() -> has(editor, "Mary: he, Mary"));
		// after an edit of the text the page shows, and deletes, the references as they are now
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).replace(0, 0, "So ");
		TreeItem[] he = new TreeItem[1];
		// Waits until the tree item for "he" holds the reference at its new offset and is the same
		// object as Mary's current first reference; the one-element array lets the lambda store
		// the item it found.
		until(() -> (he[0] = item(tree, "he")) != null && ((IReference) he[0].getData()).getOffset() == 21
				&& he[0].getData() == ((IReferent) referent(model, "Mary").getData()).getReferences().get(0));
		tree.getTree().setSelection(he[0]);
		// Deleting the selected item removes only "he", leaving Mary with her own name.
		action(page, "deleteAction").run();
		until(() -> has(editor, "Mary: Mary"));
		IAction sort = action(page, "sortByReferenceAction");
		sort.setChecked(true);
		sort.run();
		assertEquals(2, tree.getTree().getItemCount());
		// After sorting by reference there are still two referents, and the first label starts
		// with John's reference text.
		assertTrue(tree.getTree().getItem(0).getText().startsWith("John - Johnny"));
	}

	@Test
	public void d5CreatorPageMakesAndEditsReferents() throws Exception {
		IStoryEditor editor = UI.open("d5c.sty", discourse());
		IStoryModel model = editor.getStoryModel();
		ReferentCreatorPage page = (ReferentCreatorPage) showPage(true, ReferentCreatorPage.ID);
		Text name = (Text) UI.field(page, "nameWidget");
		name.setText("couple");
		// Each pass captures the selected word into the reference widget and adds it to the new
		// referent, so "couple" gets "John" and "Mary" next to the existing referents.
		for (int offset : new int[] { 0, 32 }) {
			editor.selectAndReveal(offset, 4);
			((ReferenceCaptureWidget<?>) UI.field(page, "referenceWidget")).getAddAction().run();
			action(page, "addReferenceAction").run();
		}
		action(page, "commitAction").run();
		until(() -> has(editor, "couple: John, Mary"));
		// The existing Mary referent; its ID must survive the edit.
		long id = referent(model, "Mary").getID();
		ReferentDetailsPage details = (ReferentDetailsPage) showPage(false, ReferentDetailsPage.ID);
		details.getTreeViewer().setSelection(new StructuredSelection(referent(model, "Mary")));
		// Edit on the details page loads the referent into the same creator page instance, name
		// included.
		action(details, "editAction").run();
		assertSame(page, creatorPage());
		assertEquals("Mary", name.getText());
		name.setText("Maria");
		action(page, "commitAction").run();
		until(() -> has(editor, "Maria: Mary"));
		// Committing an edit replaces the referent's data under its old ID rather than creating a
		// new referent.
		assertEquals(id, referent(model, "Maria").getID());
		details.getTreeViewer().setSelection(new StructuredSelection(((IReferent) referent(model, "Maria").getData()).getReferences().get(0)));
		action(details, "editAction").run();
		ReferenceCaptureWidget<?> reference = (ReferenceCaptureWidget<?>) UI.field(page, "referenceWidget");
		// Removes the current span from the reference widget before "Mary stayed" (offsets 32 to
		// 42) is captured, so the edited reference replaces the old one.
		reference.getSubtractAction().run();
		editor.selectAndReveal(32, 11);
		reference.getAddAction().run();
		action(page, "addReferenceAction").run();
		action(page, "commitAction").run();
		until(() -> has(editor, "Maria: Mary stayed"));
	}

	@Test
	public void d6AddPropertyOfTheTypeChosenInTheMenu() throws Exception {
		IStoryEditor editor = UI.open("d6.sty", discourse());
		editor.selectAndReveal(25, 5);
		answer(ReferentSelectionDialog.class, s -> select(s, "John"), "OK");
		// The selection is "tired"; the menu path names the property type, and the dialog picks
		// the referent the property is about.
		menu("Story", "Add Referent Property", "Physical");
		until(() -> !descs(editor.getStoryModel(), RefPropRep.getInstance()).isEmpty());
		IReferentProperty prop = (IReferentProperty) descs(editor.getStoryModel(), RefPropRep.getInstance()).first().getData();
		assertEquals(PropertyType.PHYSICAL, prop.getType());
		assertEquals("tired", prop.getDisplayText());
		// The property points at John's referent description itself.
		assertSame(referent(editor.getStoryModel(), "John"), prop.getReferringExpression());
	}

	@Test
	public void d7EditPropertySelectedInTheReferentTree() throws Exception {
		IMutableStoryModel model = discourse();
		// A mental property about John over token 5, "tired".
		property(model, PropertyType.MENTAL, referent(model, "John"), 5);
		IStoryEditor editor = UI.open("d7.sty", model);
		IDesc desc = descs(editor.getStoryModel(), RefPropRep.getInstance()).first();
		ReferentDetailsPage details = (ReferentDetailsPage) showPage(false, ReferentDetailsPage.ID);
		TreeViewer tree = details.getTreeViewer();
		// Expanding makes the property's item exist in the tree, which selecting it requires.
		tree.expandAll();
		tree.setSelection(new StructuredSelection(desc));
		// The generic edit command acts on the selection of the active part, here the details
		// page.
		command("edu.mit.story.ui.command.edit", Collections.<String, String> emptyMap());
		RefPropCreatorPage page = (RefPropCreatorPage) creatorPage();
		Combo type = (Combo) UI.field(page, "typeCombo");
		assertEquals("Mental", type.getText());
		// Selecting by ordinal relies on the combo listing the types in enum order; a programmatic
		// select fires no Selection event, so one is sent by hand.
		type.select(PropertyType.SOCIAL.ordinal());
		type.notifyListeners(SWT.Selection, new Event());
		action(page, "commitAction").run();
		until(() -> ((IReferentProperty) descs(editor.getStoryModel(), RefPropRep.getInstance()).first().getData())
				.getType() == PropertyType.SOCIAL);
		// The edited property keeps its ID.
		assertEquals(desc.getID(), descs(editor.getStoryModel(), RefPropRep.getInstance()).first().getID());
		// Edit from the page's own menu loads the property too
		tree.expandAll();
		tree.setSelection(new StructuredSelection(descs(editor.getStoryModel(), RefPropRep.getInstance()).first()));
		action(details, "editAction").run();
		assertEquals("Social", ((Combo) UI.field(creatorPage(), "typeCombo")).getText());
	}

	@Test
	public void d8CoreferenceCreatorPageMakesACoreference() throws Exception {
		IStoryEditor editor = UI.open("d8.sty", discourse());
		CoreferenceCreatorPage page = (CoreferenceCreatorPage) showPage(true, CoreferenceCreatorPage.ID);
		((Text) UI.field(page, "nameWidget")).setText("both");
		for (int offset : new int[] { 0, 32 }) {
			// Captures "John", then "Mary", each as a referring expression added to the new
			// coreference.
			editor.selectAndReveal(offset, 4);
			((DescCaptureWidget<?>) UI.field(page, "refExpWidget")).getCaptureAction().run();
			action(page, "addRefExpAction").run();
		}
		action(page, "commitAction").run();
		until(() -> corefs(editor.getStoryModel()).contains("both: John, Mary"));
	}

	@Test
	public void d9MoveReferringExpressionToAnotherOrANewCoreference() throws Exception {
		IStoryEditor editor = UI.open("d9.sty", discourse());
		IStoryModel model = editor.getStoryModel();
		CoreferenceCreatorPage page = (CoreferenceCreatorPage) showPage(true, CoreferenceCreatorPage.ID);
		// Captures "he" into the page's list, where its tree menu offers the move.
		editor.selectAndReveal(18, 2);
		((DescCaptureWidget<?>) UI.field(page, "refExpWidget")).getCaptureAction().run();
		action(page, "addRefExpAction").run();
		TreeViewer tree = (TreeViewer) UI.field(page, "corefViewer");
		tree.expandAll();
		tree.setSelection(new StructuredSelection(at(model, RefExpRep.getInstance(), 18, 2)));
		answer(CorefSelectionDialog.class, s -> select(s, "Mary"), "OK");
		// The context menu item is found by its label and fired directly.
		DiscourseUIHelpers.item(tree.getTree().getMenu(), "Move to Coreference...").notifyListeners(SWT.Selection, new Event());
		// "he" leaves John's coreference for Mary's, listed before "Mary" by position.
		until(() -> corefs(model).equals(Arrays.asList("John: John", "Mary: he, Mary")));
		// "New..." on the coreference picker leads to a name input; both answers are armed before
		// the command runs.
		answer(CorefSelectionDialog.class, s -> true, "New...");
		answer(InputDialog.class, s -> {
			find(s, Text.class).setText("hero");
			return true;
		}, "OK");
		// The command moves the selected "John" referring expression into a new coreference named
		// from the input.
		command("edu.mit.discourse.ui.commands.moveRefexp", at(model, RefExpRep.getInstance(), 0, 4));
		until(() -> corefs(model).contains("hero: John"));
	}

	@Test
	public void d10SelectReferringExpressionOverlappingThePosition() throws Exception {
		IStoryEditor editor = UI.open("d10.sty", discourse());
		answer(RefExpSelectionDialog.class, s -> select(s, "he"), "OK");
		// open blocks until the armed answer picks "he", then returns that referring expression's
		// description.
		assertSame(at(editor.getStoryModel(), RefExpRep.getInstance(), 18, 2),
				RefExpSelectionDialog.open(editor, null, null, new SimplePosition(18, 2)));
	}

	static String hover(IStoryEditor editor, int offset) throws Exception {
		// The editor's source viewer configuration is reachable only through this protected
		// method, hence setAccessible.
		Method m = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		m.setAccessible(true);
		ISourceViewer viewer = (ISourceViewer) editor.getAdapter(org.eclipse.jface.text.ITextOperationTarget.class);
		// Asks the text hover for the default content type for its info at an empty region at the
		// offset.
		return ((SourceViewerConfiguration) m.invoke(editor)).getTextHover(viewer, IDocument.DEFAULT_CONTENT_TYPE)
				.getHoverInfo((ITextViewer) viewer, new Region(offset, 0));
	}

	@Test
	public void d11HoversShowCoreferencesReferringExpressionsAndProperties() throws Exception {
		IMutableStoryModel model = discourse();
		// A mental property of "he" over "tired", and a physical property of John over "left".
		property(model, PropertyType.MENTAL, at(model, RefExpRep.getInstance(), 18, 2), 5);
		property(model, PropertyType.PHYSICAL, referent(model, "John"), 1);
		IStoryEditor editor = UI.open("d11.sty", model);
		// Offset 19 lies inside "he", 26 inside "tired" and 6 inside "left".
		String info = hover(editor, 19);
		assertTrue(info, info.contains("Coreference Groups:\nJohn ("));
		assertTrue(info, info.contains("Referential Expressions:\nhe ("));
		info = hover(editor, 26);
		assertTrue(info, info.contains("Referent Properties:\ntired (Mental) - he"));
		info = hover(editor, 6);
		assertTrue(info, info.contains("Referent Properties:\nleft (Physical) - John"));
	}

	@Test
	public void d18RevealTheReferenceAroundTheCaret() throws Exception {
		IStoryEditor editor = UI.open("d18.sty", discourse());
		// An empty caret inside "he".
		editor.selectAndReveal(19, 0);
		menu("Reveal Reference");
		ITextSelection s = (ITextSelection) editor.getSelectionProvider().getSelection();
		// Reveal selects the whole reference around the caret: "he" at offset 18, length 2.
		assertEquals(18, s.getOffset());
		assertEquals(2, s.getLength());
	}
}
