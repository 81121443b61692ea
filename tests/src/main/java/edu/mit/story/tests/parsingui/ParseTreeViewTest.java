/*
 * Tests the Parse Tree view on a one-sentence story whose parse rep holds PARSE. Before each test,
 * setup opens the story, selects a word, shows the view and reads three private fields from it by
 * name: the tree widget, its operation history and its undo context. Each test edits the tree
 * either through workbench commands or through the widget's own methods. It then polls the model's
 * parse description until it matches an expected bracketed string.
 */
package edu.mit.story.tests.parsingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.parse.Tree;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** P4: the Parse Tree view shows the parse of the selected sentence and edits it, undoably, in the story. */
public class ParseTreeViewTest {

	/**
	 * Expected parse of "The cat sat on the mat." Tests compare it with both the model's parse and
	 * the view's tree text, so the story text and this string must change together.
	 */
	static final String PARSE = "(ROOT (S (NP (DT The) (NN cat)) (VP (VBD sat) (PP (IN on) (NP (DT the) (NN mat)))) (. .)))";

	IStoryEditor editor;
	IViewPart view;
	ParseTreeEclipse tree;
	IOperationHistory history;
	IUndoContext context;

	@Before
	public void open() throws Exception {
		editor = UI.open("parse.sty", Stories.model("The cat sat on the mat.\n", ParseRep.getInstance()));
		// Offset 4, length 3 is "cat". The word is selected before the view opens, so the view has
		// a sentence to show.
		editor.selectAndReveal(4, 3);
		view = UI.page().showView("edu.mit.parsing.ui.views.ParseTreeView");
		// These fields are read reflectively by name, so renaming them in the view breaks every
		// test here.
		tree = (ParseTreeEclipse) UI.field(view, "parseTree");
		history = (IOperationHistory) UI.field(view, "history");
		context = (IUndoContext) UI.field(view, "context");
	}

	@After
	public void close() {
		UI.page().hideView(view);
		// Passing false closes the editors without saving, so no test leaves a changed story
		// behind.
		UI.page().closeAllEditors(false);
	}

	/** The parse of the story; empty while a change replaces it. */
	String parse() {
		IDescSet parses = editor.getStoryModel().getData().getDescriptions(ParseRep.getInstance());
		// Gives "" when the story has no parse description, so waits that compare strings fail
		// instead of throwing.
		return parses.isEmpty() ? "" : parses.first().getData().toString();
	}

	/** The first node with the label, depth first. */
	static ITree node(ITree tree, String label) {
		// The search is depth-first in pre-order. For example, "NP" finds the subject NP (DT
		// The)(NN cat) before the NP inside PP, because S's first child is visited first. A
		// matching child is searched twice: once to test and once to return.
		if (tree.getLabel().equals(label))
			return tree;
		for (ITree child : tree.getChildren())
			if (node(child, label) != null)
				return node(child, label);
		return null;
	}

	@Test
	public void cutPasteAndUndoThroughTheViewP4() throws Exception {
		assertEquals(PARSE, parse());
		assertEquals(PARSE, tree.getTree().toString());
		// The cut PP is pasted as the last child of the subject NP, as the expected string on the
		// wait below shows, and VP keeps only VBD.
		tree.setSelectedTree(node(tree.getTree(), "PP"));
		ParsingUIHelpers.run("org.eclipse.ui.edit.cut", null);
		tree.setSelectedTree(node(tree.getTree(), "NP"));
		ParsingUIHelpers.run("org.eclipse.ui.edit.paste", null);
		UI.waitFor(() -> parse().equals("(ROOT (S (NP (DT The) (NN cat) (PP (IN on) (NP (DT the) (NN mat)))) (VP (VBD sat)) (. .)))"));
		ParsingUIHelpers.run("org.eclipse.ui.edit.undo", null);
		// One undo is needed for the cut and one for the paste.
		ParsingUIHelpers.run("org.eclipse.ui.edit.undo", null);
		UI.waitFor(() -> parse().equals(PARSE));
		ParsingUIHelpers.run("org.eclipse.ui.edit.selectAll", null);
		// Select all is expected to select the root.
		assertEquals(tree.getTree(), tree.getSelectedTree());
	}

	@Test
	public void deleteInsertRenameMoveAndUndoP4() throws Exception {
		// Deleting the subject NP lifts DT and NN up into S, as the expected prefix shows.
		tree.delete(node(tree.getTree(), "NP"));
		UI.waitFor(() -> parse().startsWith("(ROOT (S (DT The) (NN cat) (VP"));
		ITree s = node(tree.getTree(), "S");
		assertTrue(tree.insert(s, new Tree("NP", new ArrayList<ITree>(), false), 1, false));
		tree.rename(node(tree.getTree(), "VP"), "XP");
		assertTrue(tree.move(node(tree.getTree(), "NP"), node(tree.getTree(), "DT"), 0));
		UI.waitFor(() -> parse().equals("(ROOT (S (NP (DT The) (NN cat)) (XP (VBD sat) (PP (IN on) (NP (DT the) (NN mat)))) (. .)))"));
		// There are four undos, one for each edit: delete, insert, rename and move. Each edit must
		// be exactly one operation in the view's history.
		for (int i = 0; i < 4; i++)
			history.undo(context, null, null);
		UI.waitFor(() -> parse().equals(PARSE));
		// closing the editor empties the view and forgets its operations
		UI.page().closeAllEditors(false);
		assertNull(tree.getTree());
		assertFalse(history.canRedo(context));
		// The view hides the tree and shows its message label once no editor is open.
		assertTrue(((Label) UI.field(view, "message")).getVisible());
	}

	@Test
	public void editsThatWouldLoseTokensAreRefused() throws Exception {
		ITree root = tree.getTree();
		ITree leaf = root.getLeaves().get(0);
		// A refused delete returns -1, for a leaf as well as for the root.
		assertEquals(-1, tree.delete(leaf));
		assertEquals(-1, tree.delete(root));
		assertFalse(tree.move(node(root, "PP"), node(root, "VP"), 0));
		assertFalse(tree.insert(leaf, new Tree("X", new ArrayList<ITree>(), false), 0, true));
		tree.setSelectedTree(leaf);
		ParsingUIHelpers.run("org.eclipse.ui.edit.copy", null);
		ParsingUIHelpers.run("org.eclipse.ui.edit.paste", null);
		// The root captured at the start is checked. Refused edits and a paste of a leaf onto
		// itself must leave it equal to PARSE.
		assertEquals(PARSE, root.toString());
	}
}
