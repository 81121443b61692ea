/*
 * Opens stories in the Story Editor and checks selection, saving, text edits that shift
 * annotations, undo and redo of model changes, and the clipboard actions. Tests read the story
 * model through the editor and wait for changes with UI.waitFor, since the editor applies them
 * asynchronously. Saved files are read back with the importer to compare what was written against
 * the live model.
 */
package edu.mit.story.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.pos.AssignPOSChange;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.PosData;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.tests.indications.IndicationsTest;
import edu.mit.story.ui.actions.StoryElementActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextStore;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IFileEditorInput;
import org.junit.After;
import org.junit.Test;

/** S1, S5, S14: the Story Editor, its undo and redo, and the clipboard of story elements. */
public class StoryEditorTest {

	/**
	 * Two paragraphs, so TextRep starts with two regions.
	 */
	static final String TEXT = "One paragraph.\n\nTwo paragraphs.\n";

	@After
	public void close() {
		UI.page().closeAllEditors(false);
	}

	IDescSet regions(IStoryEditor editor) {
		return editor.getStoryModel().getData().getDescriptions(TextRep.getInstance());
	}

	@Test
	public void editorShowsSelectsAndSaves() throws Exception {
		IStoryEditor editor = UI.open("editor.sty", Stories.model(TEXT, TextRep.getInstance()));
		assertEquals(TEXT, editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
		editor.selectAndReveal(4, 9);
		assertEquals(4, editor.getSelectedRange().getOffset());
		assertEquals(9, editor.getSelectedRange().getLength());
		// Removing the first paragraph region marks the editor dirty, and the save must leave only
		// "Two paragraphs." in the file.
		editor.getStoryModel().applyChange(this, new RemoveDescriptionsChange(regions(editor).first()), false);
		UI.waitFor(() -> editor.isDirty());
		editor.doSave(null);
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		IMutableStoryModel read = StoryModelImporter.extractModel(file, null);
		assertEquals(Stories.texts(read, TextRep.getInstance()), java.util.Arrays.asList("Two paragraphs."));
	}

	/** The text of each referent's references, by referent id. */
	static Map<Long, String> references(IStoryModel model) {
		// A TreeMap sorts by id so two maps compare equal when each referent has the same
		// reference texts; each text ends with '|'.
		Map<Long, String> result = new TreeMap<Long, String>();
		for (IDesc d : model.getData().getDescriptions(ReferentRep.getInstance())) {
			StringBuilder sb = new StringBuilder();
			for (IReference ref : ((IReferent) d.getData()).getReferences())
				sb.append(TextRep.getText(ref, model.getData())).append('|');
			result.put(d.getID(), sb.toString());
		}
		return result;
	}

	@Test
	public void textEditsMoveTheAnnotationAndUndoGivesTheStoryBack() throws Exception {
		IMutableStoryModel story = IndicationsTest.story();
		IDesc smith = IndicationsTest.tokens(story, 1, 1).first();
		// The word gets a POS tag set by hand, which a later step expects to vanish along with
		// that word.
		story.applyChange(null, new AssignPOSChange(new PosData(PennTag.NN, false), smith, new Timing("tester", true)), true);
		IStoryEditor editor = UI.open("edit.sty", story);
		IMutableStoryModel model = editor.getStoryModel();
		// The exported XML before any edit is kept to compare after undoing everything.
		String before = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		Map<Long, String> refs = references(model);
		IDesc tag = model.getData().getDescriptions(POSRep.getInstance()).matchSet(smith).first();
		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		doc.replace(0, 0, "Old ");
		doc.replace(doc.get().indexOf("Paris"), 0, "old ");
		// After the two inserts the test waits for re-tokenising to reach 15 tokens and for every
		// reference to cover the same text, so annotations have moved with their words.
		UI.waitFor(() -> Stories.texts(model, TokenRep.getInstance()).size() == 15 && refs.equals(references(model)));
		IDesc moved = model.getData().getDescription(tag.getID());
		assertEquals("Smith", TextRep.getText(moved, model.getData()));
		assertEquals(smith.getID(), ((IPosTag) moved.getData()).getWord().getID());
		// Removes "Smith" and its following space, 6 characters.
		doc.replace(doc.get().indexOf("Smith"), 6, "");
		// Typed one character at a time, giving six separate document edits.
		for (char c : "young ".toCharArray())
			doc.replace(doc.get().indexOf("Paris"), 0, String.valueOf(c));
		// saved at once, the file holds the editor's text and all that follows from the edits
		editor.doSave(null);
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		IMutableStoryModel read = StoryModelImporter.extractModel(file, null);
		ITextStore chars = CharRep.extractCharStore(read.getData());
		assertEquals(doc.get(), chars.get(0, chars.getLength()));
		// the hand-set tag goes with its word
		assertNull(read.getData().getDescription(tag.getID()));
		assertEquals(references(model), references(read));
		StoryEditorUndoAction undo = new StoryEditorUndoAction(editor);
		// Nine undos match the nine document edits: two inserts, one delete and six typed
		// characters.
		for (int i = 0; i < 9; i++) {
			// Each undo waits until the action is enabled again, since the previous step may still
			// be in progress.
			UI.waitFor(() -> undo.isEnabled());
			undo.run();
		}
		UI.waitFor(() -> doc.get().equals(IndicationsTest.TEXT));
		UI.waitFor(() -> before.equals(XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model))));
	}

	@Test
	public void undoAndRedoModelChanges() throws Exception {
		IStoryEditor editor = UI.open("undo.sty", Stories.model(TEXT, TextRep.getInstance()));
		IDesc first = regions(editor).first();
		editor.getStoryModel().applyChange(this, new RemoveDescriptionsChange(first), false);
		// Model changes go through the editor's undo history, so undo and redo move between one
		// and two regions.
		UI.waitFor(() -> regions(editor).size() == 1);
		StoryEditorUndoAction undo = new StoryEditorUndoAction(editor);
		UI.waitFor(() -> undo.isEnabled());
		undo.run();
		UI.waitFor(() -> regions(editor).size() == 2);
		assertTrue(regions(editor).contains(first));
		StoryEditorRedoAction redo = new StoryEditorRedoAction(editor);
		UI.waitFor(() -> redo.isEnabled());
		redo.run();
		UI.waitFor(() -> regions(editor).size() == 1);
	}

	@Test
	public void copyPasteAndDeleteDescriptions() throws Exception {
		IStoryEditor editor = UI.open("clipboard.sty", Stories.model(TEXT, TextRep.getInstance()));
		IDesc first = regions(editor).first();
		Clipboard clipboard = new Clipboard(editor.getSite().getShell().getDisplay());
		try {
			assertTrue(StoryElementActionUtils.doCopy(this, first, clipboard));
			assertTrue(StoryElementActionUtils.canPaste(clipboard, editor.getStoryModel()));
			// Pasting the copy adds a new region, so there are three; deleting the original then
			// leaves two, without the first.
			assertTrue(StoryElementActionUtils.doPaste(this, clipboard, editor));
			UI.waitFor(() -> regions(editor).size() == 3);
			assertTrue(StoryElementActionUtils.doDelete(this, first, editor.getStoryModel()));
			UI.waitFor(() -> regions(editor).size() == 2);
			assertFalse(regions(editor).contains(first));
		} finally {
			// The clipboard holds system resources and is disposed even if an assertion fails.
			clipboard.dispose();
		}
	}
}
