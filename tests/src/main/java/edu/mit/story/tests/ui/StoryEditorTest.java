package edu.mit.story.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.actions.StoryElementActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IFileEditorInput;
import org.junit.After;
import org.junit.Test;

/** S1, S5, S14: the Story Editor, its undo and redo, and the clipboard of story elements. */
public class StoryEditorTest {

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
		editor.getStoryModel().applyChange(this, new RemoveDescriptionsChange(regions(editor).first()), false);
		UI.waitFor(() -> editor.isDirty());
		editor.doSave(null);
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		IMutableStoryModel read = StoryModelImporter.extractModel(file, null);
		assertEquals(Stories.texts(read, TextRep.getInstance()), java.util.Arrays.asList("Two paragraphs."));
	}

	@Test
	public void undoAndRedoModelChanges() throws Exception {
		IStoryEditor editor = UI.open("undo.sty", Stories.model(TEXT, TextRep.getInstance()));
		IDesc first = regions(editor).first();
		editor.getStoryModel().applyChange(this, new RemoveDescriptionsChange(first), false);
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
			assertTrue(StoryElementActionUtils.doPaste(this, clipboard, editor));
			UI.waitFor(() -> regions(editor).size() == 3);
			assertTrue(StoryElementActionUtils.doDelete(this, first, editor.getStoryModel()));
			UI.waitFor(() -> regions(editor).size() == 2);
			assertFalse(regions(editor).contains(first));
		} finally {
			clipboard.dispose();
		}
	}
}
