/*
 * Drives the discourse UI end to end on a short story, with one relation or none, opened in a
 * story editor. It covers the relation creator widget, the relation list view, two menu commands,
 * the relation-property manager and its preference page, and the story comparison wizard. Each
 * test changes the story through the UI and then waits with until() for the model to catch up. It
 * reads the result back through relation(), which prints the first relation as one string. Editors
 * are closed after every test, and d16 restores the plugin's shared property manager in a finally
 * block.
 */
package edu.mit.story.tests.discourseui;

import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.answer;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.descs;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.discourse;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.find;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.menu;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.press;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.tokens;
import static edu.mit.story.tests.discourseui.DiscourseUIHelpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.relation.Adjunct;
import edu.mit.discourse.core.rep.relation.Argument;
import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.LexicalMarker;
import edu.mit.discourse.core.rep.relation.Relation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.IDiscourseUIConstantIDs;
import edu.mit.discourse.ui.IDiscourseUIConstants;
import edu.mit.discourse.ui.relation.LexicalMarkerHighlighter;
import edu.mit.discourse.ui.relation.LexicalMarkerProxy;
import edu.mit.discourse.ui.relation.RelationProxy;
import edu.mit.discourse.ui.relprops.IRelPropDescriptor;
import edu.mit.discourse.ui.relprops.IRelPropManager;
import edu.mit.discourse.ui.relprops.RelPropManager;
import edu.mit.discourse.ui.views.RelationCreatorView;
import edu.mit.discourse.ui.views.RelationCreatorView.RelationCreatorPage;
import edu.mit.discourse.ui.views.RelationListView.RelationListViewPage;
import edu.mit.discourse.ui.widgets.RelPropViewer;
import edu.mit.discourse.ui.widgets.RelationCreatorWidget;
import edu.mit.discourse.ui.widgets.RelationViewer;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

/** D12-D17: the relation creator and list views, lexical markers, relation properties and the comparison of stories. */
public class RelationUITest {

	/**
	 * Runs after every test, so each test opens its own editor on a fresh model.
	 */
	@After
	public void close() {
		// The false argument closes the editors without saving, so a dirty story never brings up a
		// save prompt between tests.
		UI.page().closeAllEditors(false);
	}

	/** The story with the relation because(John left | he was tired, with the adjunct "."). */
	static IMutableStoryModel related() {
		// Tokens 0-1 form the first argument, token 2 is the explicit marker, tokens 3-5 form the
		// second argument and token 6 is its adjunct.
		IMutableStoryModel model = discourse();
		List<IAdjunct> none = Collections.emptyList();
		Relation relation = new Relation(new LexicalMarker(ILexicalMarker.Type.EXPLICIT, null, segments(model, 2, 2), none),
				Arrays.asList(new Argument(segments(model, 0, 1), none), new Argument(segments(model, 3, 5),
						Arrays.<IAdjunct> asList(new Adjunct(segments(model, 6, 6))))), Collections.<IProperty> emptyList());
		// The description takes its position from calculatePosition() on the relation, so it spans
		// all the segments of the relation.
		model.applyChange(null, new AddDescriptionsChange(new Desc(model.getNextID(), RelationRep.getInstance(),
				relation.calculatePosition(), relation, null)), true);
		return model;
	}

	/**
	 * Converts the token range into segments and copies them into a new ArrayList for the relation
	 * constructors. segments(model, 2, 2) yields the single marker token.
	 */
	static List<edu.mit.story.core.desc.ISegment> segments(IStoryModel model, int first, int last) {
		return new ArrayList<edu.mit.story.core.desc.ISegment>(Colloc.toSegments(tokens(model, first, last), model.getData()));
	}

	/** The relation as "marker: argument [adjunct] | argument ... {key=value}". */
	static String relation(IStoryModel model) {
		// Returns null on a story with no relation. Otherwise only the first relation description
		// is printed. For related() the result is "because: John left | he was tired [.]".
		if (descs(model, RelationRep.getInstance()).isEmpty())
			return null;
		IRelation r = (IRelation) descs(model, RelationRep.getInstance()).first().getData();
		StringBuilder sb = new StringBuilder(r.getDisplayText()).append(":");
		// The first argument follows the colon after a space, and every later argument is set off
		// by " | ".
		String separator = " ";
		for (IArgument arg : r.getArguments()) {
			sb.append(separator).append(arg.getDisplayText());
			for (IAdjunct adj : arg.getAdjuncts())
				sb.append(" [").append(adj.getDisplayText()).append("]");
			separator = " | ";
		}
		// Properties come last, in list order, each wrapped in braces, e.g. "
		// {sense=Contingency}".
		for (IProperty p : r.getProperties())
			sb.append(" {").append(p.getKey()).append("=").append(p.getValue()).append("}");
		return sb.toString();
	}

	/**
	 * Opens the view, or brings it forward, and returns the widget of its current page, so an
	 * editor must already be open.
	 */
	static RelationCreatorWidget creator() throws Exception {
		RelationCreatorView view = (RelationCreatorView) UI.page().showView(IDiscourseUIConstantIDs.VIEW_RelationCreator);
		return ((RelationCreatorPage) view.getCurrentPage()).getWidget();
	}

	/** Selects the text and presses Add of the capture widget. */
	static void capture(IStoryEditor editor, SegmentSetCaptureWidget<?> widget, int offset, int length) {
		// The selection is made first so that Add has text to capture. If press returns false, the
		// test fails here.
		editor.selectAndReveal(offset, length);
		assertTrue(press(widget, "Add"));
	}

	/**
	 * Joins the captured segments into text. After capturing offset 10 with length 7 in this
	 * story, it returns "because".
	 */
	static String text(SegmentSetCaptureWidget<?> widget) {
		return Segment.generateText(widget.getController().getModel().getSegments());
	}

	@Test
	public void d12CreateAndEditARelationInTheCreatorView() throws Exception {
		IStoryEditor editor = UI.open("d12.sty", discourse());
		RelationCreatorWidget widget = creator();
		((RelationProxy) UI.field(widget, "relProxy")).getProperties().add(new Property("sense", "Contingency"));
		// The offsets match the expected text: 10+7 is "because", 0+9 is "John left", 18+12 is "he
		// was tired", 30+1 is ".", and later 32+4 is "Mary".
		capture(editor, widget.getLexicalMarkerWidget(), 10, 7);
		capture(editor, widget.getArgumentOneWidget(), 0, 9);
		Button referent = (Button) UI.field(widget, "oneEntButton");
		referent.setSelection(true);
		// In SWT, setSelection on its own fires no listener, so the Selection event is sent by
		// hand, as a click would send it.
		referent.notifyListeners(SWT.Selection, new Event());
		// Only the marker and the first argument are captured so far, so the relation cannot be
		// created yet.
		assertFalse(widget.canCreateRelation());
		capture(editor, widget.getArgumentTwoWidget(), 18, 12);
		capture(editor, widget.getAdditionalWidget(), 30, 1);
		((Combo) UI.field(widget, "addCombo")).select(3);
		// Commit moves the additional capture into the relation being built, so it must come
		// before Create.
		assertTrue(press(widget, "Commit"));
		assertTrue(press(widget, "Create"));
		until(() -> "because: John left | he was tired [.] {sense=Contingency}".equals(relation(editor.getStoryModel())));
		// A successful Create empties the widget again.
		assertTrue(widget.isCleared());
		until(() -> DiscourseUITest.has(editor, "John left: John left"));
		IDesc desc = descs(editor.getStoryModel(), RelationRep.getInstance()).first();
		// Loads the stored relation back into the widget. The two assertions that follow check
		// that the marker and second argument are restored.
		widget.editRelation(desc, editor.getStoryModel().getData());
		assertEquals("because", text(widget.getLexicalMarkerWidget()));
		assertEquals("he was tired", text(widget.getArgumentTwoWidget()));
		assertTrue(press(widget.getArgumentOneWidget(), "Clear"));
		capture(editor, widget.getArgumentOneWidget(), 32, 4);
		// Save rewrites the loaded relation. The ID check below shows the same description is
		// kept, not replaced by a new one.
		assertTrue(press(widget, "Save"));
		until(() -> "because: Mary | he was tired [.] {sense=Contingency}".equals(relation(editor.getStoryModel())));
		assertEquals(desc.getID(), descs(editor.getStoryModel(), RelationRep.getInstance()).first().getID());
	}

	@Test
	public void d12EditingKeepsTheAdditionalArguments() throws Exception {
		IStoryEditor editor = UI.open("d12a.sty", related());
		RelationCreatorWidget widget = creator();
		widget.editRelation(descs(editor.getStoryModel(), RelationRep.getInstance()).first(), editor.getStoryModel().getData());
		// Offset 37, length 6 captures "stayed". Combo index 0 turns it into a third argument, as
		// the expected " | stayed" shows.
		capture(editor, widget.getAdditionalWidget(), 37, 6);
		((Combo) UI.field(widget, "addCombo")).select(0);
		assertTrue(press(widget, "Commit"));
		// After Commit the widget still holds the relation being edited; only Save clears it.
		assertFalse(widget.isCleared());
		assertTrue(press(widget, "Save"));
		until(() -> "because: John left | he was tired [.] | stayed".equals(relation(editor.getStoryModel())));
		// A second edit-and-save with no changes must keep the third argument, which the final
		// assertion checks once the widget is cleared.
		widget.editRelation(descs(editor.getStoryModel(), RelationRep.getInstance()).first(), editor.getStoryModel().getData());
		assertTrue(press(widget, "Save"));
		until(() -> widget.isCleared());
		assertEquals("because: John left | he was tired [.] | stayed", relation(editor.getStoryModel()));
	}

	@Test
	public void d12ImplicitMarkerNeedsItsWord() {
		LexicalMarkerProxy marker = new LexicalMarkerProxy("Lexical Marker");
		marker.setType(ILexicalMarker.Type.IMPLICIT);
		// An implicit marker fails validation until its word is set.
		assertFalse(marker.validate());
		assertEquals("Text of implicit lexical marker not set", marker.getMessage());
		marker.setImplicitMarker("since");
		assertTrue(marker.validate());
		// The display text of an implicit marker is its word followed by " (implicit)".
		assertEquals("since (implicit)", marker.getDisplayText());
	}

	/** Toggles the button of the lexical marker widget as a click does. */
	static void toggle(RelationCreatorWidget widget, String button) throws Exception {
		// The button is a private field of the marker widget, reached by name.
		Button toggle = (Button) UI.field(widget.getLexicalMarkerWidget(), button);
		// The selection is flipped first and then announced with a Selection event, since
		// setSelection notifies no listener.
		toggle.setSelection(!toggle.getSelection());
		toggle.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void d12ImplicitAndNullMarkersAreCreated() throws Exception {
		IStoryEditor editor = UI.open("d12i.sty", discourse());
		RelationCreatorWidget widget = creator();
		// A one-element array, because the dialog lambda cannot assign a local variable.
		boolean[] refused = new boolean[1];
		// The dialog handler types a single blank and records whether the second text shows the
		// refusal message. It then types "since" before OK is pressed.
		answer(InputDialog.class, s -> {
			List<Text> texts = new ArrayList<Text>();
			collect(s, texts);
			texts.get(0).setText(" ");
			refused[0] = "The implicit lexical marker cannot be empty or whitespace".equals(texts.get(1).getText());
			texts.get(0).setText("since");
			return true;
		}, "OK");
		toggle(widget, "implicitButton");
		assertTrue(refused[0]);
		capture(editor, widget.getArgumentOneWidget(), 0, 9);
		capture(editor, widget.getArgumentTwoWidget(), 18, 12);
		assertTrue(press(widget, "Create"));
		until(() -> "since (implicit): John left | he was tired".equals(relation(editor.getStoryModel())));
		IDesc implicit = descs(editor.getStoryModel(), RelationRep.getInstance()).first();
		assertEquals("since", ((IRelation) implicit.getData()).getLexicalMarker().getImplicitMarker());
		// Switching to the null marker comes before the implicit toggle below, so that a cancelled
		// dialog has a marker to fall back to.
		toggle(widget, "nullButton");
		// a cancelled Implicit dialog leaves the null marker
		answer(InputDialog.class, s -> true, "Cancel");
		toggle(widget, "implicitButton");
		capture(editor, widget.getArgumentOneWidget(), 32, 4);
		capture(editor, widget.getArgumentTwoWidget(), 37, 6);
		assertTrue(press(widget, "Create"));
		// The count of 2 shows the second relation was added, not written over the first.
		until(() -> descs(editor.getStoryModel(), RelationRep.getInstance()).size() == 2);
		// The new relation's arguments start at offset 32, after the first relation, so last()
		// picks it.
		IRelation nullRelation = (IRelation) descs(editor.getStoryModel(), RelationRep.getInstance()).last().getData();
		assertEquals(ILexicalMarker.Type.NULL, nullRelation.getLexicalMarker().getType());
		assertTrue(nullRelation.getLexicalMarker().getSegments().isEmpty());
	}

	@Test
	public void d13RelationListShowsEditsAndDeletesRelations() throws Exception {
		IStoryEditor editor = UI.open("d13.sty", related());
		// The list view is a PageBookView, and its current page belongs to the editor just opened.
		RelationListViewPage page = (RelationListViewPage) ((org.eclipse.ui.part.PageBookView) UI.page()
				.showView(IDiscourseUIConstantIDs.VIEW_RelationList)).getCurrentPage();
		Tree tree = page.getTreeViewer().getTree();
		// The item text is passed as the failure message. Only the prefix is compared.
		assertTrue(tree.getItem(0).getText(), tree.getItem(0).getText().startsWith("because: John left | he was tired"));
		IDesc desc = descs(editor.getStoryModel(), RelationRep.getInstance()).first();
		page.getTreeViewer().setSelection(new StructuredSelection(desc));
		// The detail viewer fills when the selection is set; with the relation from related(), it
		// shows three top-level items.
		Tree detail = ((RelationViewer) UI.field(page, "relationViewer")).getTreeViewer().getTree();
		assertEquals(3, detail.getItemCount());
		((IAction) UI.field(page, "editAction")).run();
		assertEquals("John left", text(creator().getArgumentOneWidget()));
		((IAction) UI.field(page, "deleteAction")).run();
		until(() -> descs(editor.getStoryModel(), RelationRep.getInstance()).isEmpty());
		// Once the last relation is gone, the list shows a single placeholder row.
		assertEquals("(no relations)", tree.getItem(0).getText());
	}

	@Test
	public void d14FlagLexicalMarkerStartsARelation() throws Exception {
		IStoryEditor editor = UI.open("d14.sty", discourse());
		// Offset 10, length 7 selects "because" before the menu command flags it.
		editor.selectAndReveal(10, 7);
		menu("Flag Lexical Marker");
		assertEquals("because", text(creator().getLexicalMarkerWidget()));
	}

	static List<Annotation> markers(IStoryEditor editor) {
		// Reads the annotation model of the editor's own input.
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		List<Annotation> result = new ArrayList<Annotation>();
		for (Iterator<Annotation> i = model.getAnnotationIterator(); i.hasNext();) {
			Annotation a = i.next();
			// Other annotations in the model are skipped; only the highlighter's type is counted.
			if (LexicalMarkerHighlighter.ANNOTATION_TYPE.equals(a.getType()))
				result.add(a);
		}
		return result;
	}

	@Test
	public void d15HighlightLexicalMarkers() throws Exception {
		IStoryEditor editor = UI.open("d15.sty", related());
		// The command toggles: the first call adds one annotation, at offset 10 on the marker, and
		// the second call removes it again.
		menu("Highlight Lexical Markers");
		until(() -> markers(editor).size() == 1);
		assertEquals(10, editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput())
				.getPosition(markers(editor).get(0)).getOffset());
		menu("Highlight Lexical Markers");
		until(() -> markers(editor).isEmpty());
	}

	static List<String> ids(IRelPropManager manager) {
		// Descriptor IDs, in the order the manager returns them.
		List<String> result = new ArrayList<String>();
		for (IRelPropDescriptor d : manager.getDescriptors())
			result.add(d.getID());
		return result;
	}

	@Test
	public void d16RelationPropertiesDefaultImportAndPreferencePage() throws Exception {
		// This is the plugin's shared manager, so any change made here must be undone in the
		// finally block below.
		IRelPropManager manager = DiscourseUIPlugin.getDefault().getRelPropManager();
		// Uses containsAll, so the test still holds if the default set gains more properties.
		assertTrue(ids(manager).containsAll(Arrays.asList("sense", "contingency", "sense2", "contingency2", "attribution")));
		List<IProperty> props = new ArrayList<IProperty>();
		// Lists the choices for "sense" when it has no value and no other property is set.
		assertEquals(Arrays.asList("Temporal", "Contingency", "Comparison", "Expansion"), manager.getOptions(new Property("sense", ""), props));
		// Choosing Contingency leads on to the "contingency" descriptor.
		assertEquals(Arrays.asList("contingency"), manager.getResults(new Property("sense", "Contingency"), props));
		IRelation relation = (IRelation) descs(related(), RelationRep.getInstance()).first().getData();
		assertEquals(Arrays.asList("arg1_attribution", "arg2_attribution", "attribution", "sense", "sense2"),
				manager.getDropdownProperties(relation));
		// result chains that run in a circle end the walk, which then finds the property by name
		RelPropManager circle = new RelPropManager() {
			{
				// The instance initializer loads three properties. Value x of a leads to b, and
				// value y of b leads back to a, which makes a circle; c stands apart.
				load(XMLUtils.fromString("<properties><property id=\"a\" name=\"a\" auto=\"true\"><description>A</description>"
						+ "<value name=\"x\" result=\"b\"/></property><property id=\"b\" name=\"b\"><description>B</description>"
						+ "<value name=\"y\" result=\"a\"/></property><property id=\"c\" name=\"c\"><description>C</description>"
						+ "<value name=\"z\"/></property></properties>"), false);
			}
		};
		List<IProperty> chain = Arrays.<IProperty> asList(new Property("a", "x"), new Property("b", "y"));
		// The lookup runs on another thread with a 10-second timeout, so a walk that never ends
		// fails with a TimeoutException instead of hanging the run.
		assertEquals("c", CompletableFuture.supplyAsync(() -> circle.getDescriptor(new Property("c", ""), chain))
				.get(10, TimeUnit.SECONDS).getID());
		// The defaults are exported before anything is loaded, so the finally block can put them
		// back.
		Document defaults = manager.export();
		try {
			assertTrue(manager.load(XMLUtils.fromString("<properties><property id=\"tense\" name=\"tense\" dropdown=\"true\" "
					+ "prefixes=\"arg1 arg2\"><description>When it happens</description><value name=\"past\" result=\"x y\"/>"
					+ "</property></properties>")));
			// A fresh manager's init reads back the set just loaded, which shows load stored it
			// where init looks.
			RelPropManager reread = new RelPropManager();
			reread.init();
			assertEquals(Arrays.asList("tense"), ids(reread));
			IRelPropDescriptor tense = reread.getDescriptor("tense");
			assertEquals(Arrays.asList("arg1", "arg2"), tense.getPrefixes());
			assertEquals("When it happens", tense.getDescription());
			// The result attribute "x y" is split on whitespace into two IDs, just as prefixes
			// "arg1 arg2" became two prefixes.
			assertEquals(Arrays.asList("x", "y"), tense.getValues().get(0).getResultIDs());
			IPreferenceStore store = DiscourseUIPlugin.getDefault().getPreferenceStore();
			// Opens the page twice, closing once with each button. After Cancel the stored set is
			// still "tense", so the second pass starts from the same state.
			for (String close : new String[] { "Cancel", "Apply and Close" }) {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "prefs.discourse", null, null);
				// Without blocking, open() returns at once and the test can drive the dialog.
				dialog.setBlockOnOpen(false);
				dialog.open();
				Tree tree = find(dialog.getShell(), RelPropViewer.class).getTreeViewer().getTree();
				// Column 1 of the property tree holds the ID.
				assertEquals("tense", tree.getItem(0).getText(1));
				// Restore Defaults changes the tree at once. The manager only changes if the
				// dialog is closed with Apply and Close.
				assertTrue(press(dialog.getShell(), "Restore Defaults"));
				assertEquals("sense", tree.getItem(0).getText(1));
				assertTrue(press(dialog.getShell(), close));
				// Cancel leaves the stored set in use
				assertEquals(close.equals("Cancel"), ids(manager).equals(Arrays.asList("tense")));
				// isDefault is false while a custom property set is stored under the key.
				assertEquals(close.equals("Cancel"), !store.isDefault(IDiscourseUIConstants.KEY_RelPropXML));
			}
			// as at a fresh start: the mirrors are mirrors, and no copy is stored as the preference
			assertTrue(ids(manager).containsAll(Arrays.asList("sense", "contingency", "attribution")));
			assertEquals("sense", manager.getDescriptor("sense2").getMirrorID());
		} finally {
			// Runs even when an assertion fails, so later tests see the default property set.
			manager.load(defaults);
		}
	}

	@Test
	public void d17CompareStoriesShowsTheFScores() throws Exception {
		// Both files hold the same story, so the comparison is a perfect match with an F-score of
		// 1.0.
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(related()));
		Stories.file("left.sty", xml);
		Stories.file("right.sty", xml);
		UI.open("d17.sty", related());
		String[] score = new String[3];
		answer(WizardDialog.class, s -> {
			// The null in score[0] marks the first call. That call fills both file paths and goes
			// to the next page, and later calls only look for the result tree.
			if (score[0] == null) {
				score[0] = "";
				List<Text> texts = new ArrayList<Text>();
				collect(s, texts);
				texts.get(0).setText("/tests/left.sty");
				texts.get(1).setText("/tests/right.sty");
				press(s, "Next >");
			}
			Tree tree = find(s, Tree.class);
			// Returns false until the result tree is visible and has rows. Only then are the
			// values read and Finish pressed.
			if (tree == null || !tree.isVisible() || tree.getItemCount() == 0)
				return false;
			// The score label sits in the same parent as the tree.
			score[0] = find(tree.getParent(), Label.class).getText();
			score[1] = tree.getItem(0).getText(1);
			// Reads the first child of the first row, the pair of descriptions under the story
			// row.
			score[2] = tree.getItem(0).getItem(0).getText(0);
			return true;
		}, "Finish");
		menu("Compare Stories...");
		assertEquals("F-score: 1.0", score[0]);
		assertEquals("1.0", score[1]);
		// below the story, the pair of relations
		assertEquals(RelationRep.getInstance().getName(), score[2]);
	}

	static void collect(org.eclipse.swt.widgets.Control control, List<Text> texts) {
		// Hidden Text controls are skipped. Children are visited depth-first in their own order,
		// so index 0 is the first visible text on the page.
		if (control instanceof Text && control.isVisible())
			texts.add((Text) control);
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (org.eclipse.swt.widgets.Control c : ((org.eclipse.swt.widgets.Composite) control).getChildren())
				collect(c, texts);
	}
}
