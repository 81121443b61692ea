/*
 * Drives the semantics commands through the workbench on story files built from Semantics.TEXT,
 * and checks the dialogs, descriptions and details pages they produce. The browser tests select
 * "run" and start a polling timer through browse. They then run the command and read the texts of
 * the dialog that opens before it is closed. The create tests add the needed descriptions before
 * opening the editor, run the command with a parameter, wait for the new description with await
 * and read the details page's tree. Every editor is closed after each test.
 */
package edu.mit.story.tests.semanticsui;

import static edu.mit.story.tests.semanticsui.Semantics.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.refexp.RefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.semantics.core.rep.archetype.Archetype;
import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.archetype.IArchetypalReferent;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.valence.IEventValence;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.semantics.ui.helpers.ArchetypesDetailsPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.IHelperPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/** M2, M3, M7, M8: the PropBank and VerbNet browsers and the archetype and valence commands. */
public class SemanticsCommandsTest {

	@After
	public void close() {
		// With false, dirty editors close without a save prompt, so no test's editor carries over
		// into the next.
		UI.page().closeAllEditors(false);
	}

	/**
	 * Runs the command, which opens the dialog of the title; once the dialog lists something, its
	 * list items and texts are read and it is closed.
	 */
	static List<String> browse(String command, String title) throws Exception {
		// The dialog is read by a timer that polls every 100 ms and is scheduled before the
		// command runs; after 60 seconds it closes the dialog even if nothing was filled.
		List<String> shown = new ArrayList<String>();
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60000;
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText()) && (collect(shell, shown) || System.currentTimeMillis() > end)) {
						shell.close();
						return;
					}
				// Items added by an unfinished poll are dropped, so shown only holds the reading
				// taken when the dialog was closed.
				shown.clear();
				display.timerExec(100, this);
			}
		});
		// the dialog's parent is the active shell: the window's, not a closed dialog's
		UI.page().getWorkbenchWindow().getShell().forceActive();
		// Draining pending events lets the activation take effect before the command opens its
		// dialog.
		while (display.readAndDispatch())
			;
		run(command);
		return shown;
	}

	/** Adds the items of the tables and the texts under the control; whether a text is filled. */
	static boolean collect(Control control, List<String> shown) {
		// Only a non-empty StyledText sets filled; table and list items are added but never count
		// as proof that the dialog has loaded.
		boolean filled = false;
		if (control instanceof Table)
			for (TableItem item : ((Table) control).getItems())
				shown.add(item.getText());
		if (control instanceof StyledText && ((StyledText) control).getText().length() > 0)
			filled = shown.add(((StyledText) control).getText());
		if (control instanceof org.eclipse.swt.widgets.List)
			Collections.addAll(shown, ((org.eclipse.swt.widgets.List) control).getItems());
		// Children are searched depth first, and any filled descendant makes the result true.
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				filled |= collect(child, shown);
		return filled;
	}

	@Test
	public void m2BrowsePropbankShowsTheRolesetsOfTheSelectedWord() throws Exception {
		IStoryEditor editor = UI.open("propbank.sty", Stories.model(TEXT, EventRep.getInstance()));
		// Offset 36 with length 3 is "run" in Semantics.TEXT, which the test frames give two
		// rolesets.
		select(editor, 36, 3);
		List<String> shown = browse("edu.mit.semantics.command.browsePropbank", "Select Roleset");
		assertTrue(shown.toString(), shown.contains("run.01 - operate, proceed"));
		assertTrue(shown.toString(), shown.contains("run.02 - walk quickly"));
		assertTrue(shown.toString(), shown.contains("ARG0 - operator"));
		// The example row is matched exactly, including its trailing space and newline.
		assertTrue(shown.toString(), shown.contains("ARG0 (operator) rel ARG1 (machine, operation, procedure) \n"));
	}

	@Test
	public void m3BrowseVerbnetShowsTheClassesOfTheSelectedWord() throws Exception {
		IStoryEditor editor = UI.open("verbnet.sty", Stories.model(TEXT, EventRep.getInstance()));
		select(editor, 36, 3);
		List<String> shown = browse("edu.mit.semantics.command.browseVerbnet", "Select Verb Class");
		assertTrue(shown.toString(), shown.contains("run-51.3.2"));
		// The role text is searched in the joined list, so it may sit inside a longer entry.
		assertTrue(shown.toString(), shown.toString().contains("Theme (+animate)"));
	}

	@Test
	public void m7ArchetypeIsCreatedForTheSelectedReferentAndShown() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, ArchetypeRep.getInstance());
		// John gets a referring expression and a coreference before the editor opens; the
		// assertion below shows that the archetype takes that coreference as its referent.
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc coref = add(model, CorefRep.getInstance(), new Coref("John", Collections.singleton(john)));
		IStoryEditor editor = UI.open("archetypes.sty", model);
		select(editor, 0, 4);
		run("edu.mit.semantics.command.createArchetype", "edu.mit.semantics.ui.commandParameter.createArchetype.Archetype",
				Archetype.DONOR);
		// await polls until the model holds exactly one archetype, because the command's change
		// may arrive after run returns.
		IDesc arch = await(editor, ArchetypeRep.getInstance(), 1).first();
		assertEquals(Archetype.DONOR, ((IArchetypalReferent) arch.getData()).getArchetype());
		assertEquals(coref.getID(), ((IArchetypalReferent) arch.getData()).getReferent().getID());
		IHelperPage details = show(DETAILS, ArchetypesDetailsPage.ID);
		TreeViewer tree = tree(details);
		// The first tree item shows the referent's name, the archetype label and the description's
		// ID in parentheses.
		assertEquals("John - Donor (" + arch.getID() + ")", tree.getTree().getItem(0).getText());
	}

	@Test
	public void archetypeCommandIsDisabledWhereNoTokenLies() throws Exception {
		IStoryEditor editor = UI.open("untokened.sty", Stories.model(TEXT, ArchetypeRep.getInstance()));
		// The empty selection sits at offset 51, the end of the text after the final newline,
		// where no token lies.
		select(editor, TEXT.length(), 0);
		Command command = UI.page().getWorkbenchWindow().getService(ICommandService.class)
				.getCommand("edu.mit.semantics.command.createArchetype");
		// The command's enablement is recomputed from the handler service's current state, so
		// isEnabled reflects this empty selection.
		command.setEnabled(UI.page().getWorkbenchWindow().getService(IHandlerService.class).getCurrentState());
		assertFalse(command.isEnabled());
	}

	@Test
	public void m8ValenceIsCreatedForTheSelectedEventAndShown() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, ValenceRep.getInstance());
		// "gave", offsets 5 to 9, is made an event before opening; the ID check below confirms
		// that the valence attaches to it.
		IDesc gave = add(model, EventRep.getInstance(), event(model, 5, 4));
		IStoryEditor editor = UI.open("valences.sty", model);
		select(editor, 5, 4);
		run("edu.mit.semantics.command.createValence", "edu.mit.semantics.ui.commandParameter.createValence.Valence",
				Valence.NEGATIVE);
		IDesc valence = await(editor, ValenceRep.getInstance(), 1).first();
		assertEquals(Valence.NEGATIVE, ((IEventValence) valence.getData()).getValence());
		assertEquals(gave.getID(), ((IEventValence) valence.getData()).getEvent().getID());
		IHelperPage details = show(DETAILS, "edu.mit.semantics.ui.helpers.ValenceDetailsPage");
		TreeViewer tree = tree(details);
		// The tree item reads the event's text, the valence label and the new description's ID.
		assertEquals("gave - Negative (" + valence.getID() + ")", tree.getTree().getItem(0).getText());
	}
}
