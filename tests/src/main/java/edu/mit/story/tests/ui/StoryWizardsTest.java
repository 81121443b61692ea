/*
 * Drives the story wizards without blocking: each test builds a wizard, opens it in a WizardDialog
 * that returns at once, sets page widgets and the rep selection controller directly, then calls
 * performFinish and checks the project, file or editor model it produced. The corpus wizard must
 * give its project the story nature, and the new-story wizard must compute the chosen reps and
 * keep the header. The configure wizard must drop a deselected rep, and the deleteMetadata command
 * must clear metadata without removing descriptions. After each test every editor is closed
 * unsaved, so tests do not share editors.
 */
package edu.mit.story.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.build.StoryNature;
import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.StoryMetadataGroup;
import edu.mit.story.ui.wizards.ConfigureRepresentationsWizard;
import edu.mit.story.ui.wizards.NewCorpusWizard;
import edu.mit.story.ui.wizards.NewStoryFileWizard;
import edu.mit.story.ui.wizards.page.FactoryConfigPage;
import edu.mit.story.ui.wizards.page.ImportStoryPage;
import edu.mit.story.ui.wizards.page.RepConfigPage;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

/** S2, S3, S4, S13: the new-corpus and new-story wizards, configuring the reps, deleting metadata. */
public class StoryWizardsTest {

	@After
	public void close() {
		UI.page().closeAllEditors(false);
	}

	/**
	 * Blocking is turned off so open returns immediately and the test can fill pages and finish
	 * from the same thread; each caller closes the dialog itself afterwards.
	 */
	WizardDialog dialog(org.eclipse.jface.wizard.IWizard wizard) {
		WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	public void newCorpusHasTheStoryNature() throws Exception {
		NewCorpusWizard wizard = new NewCorpusWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = dialog(wizard);
		((Text) UI.field(wizard.getPage("NewCorpusPage"), "projectNameField")).setText("corpus");
		assertTrue(wizard.performFinish());
		dialog.close();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("corpus");
		assertTrue(project.hasNature(StoryNature.ID));
	}

	@Test
	public void newStoryFileComputesTheChosenReps() throws Exception {
		IProject project = Stories.project("stories");
		NewStoryFileWizard wizard = new NewStoryFileWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = dialog(wizard);
		ImportStoryPage page = (ImportStoryPage) wizard.getPage(ImportStoryPage.NAME);
		page.setFilename("cat");
		((Text) UI.field(page, "textBox")).setText("Once upon a time there was a cat.\n\nThe end.");
		StoryMetadataGroup metadata = (StoryMetadataGroup) UI.field(page, "metadataGroup");
		metadata.setTitle("Cat");
		metadata.setSource("fables");
		((IRepSelectionController<?>) UI.field(wizard, "controller")).setSelected(TextRep.getInstance(), true);
		((IRepSelectionController<?>) UI.field(wizard, "controller")).setSelected(RefExpRep.getInstance(), true);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		dialog.close();
		// The model is read back from the cat.sty file that performFinish wrote, so the checks
		// cover what was saved, not only what the wizard held.
		IMutableStoryModel model = StoryModelImporter.extractModel(project.getFile("cat.sty"), null);
		assertNotNull(model);
		assertTrue(Stories.texts(model, TextRep.getInstance()).contains("The end."));
		// finished on the first page, a rep gets the factory that the factory page shows
		assertEquals("edu.mit.discourse.rep.refexp.factory.translation", model.getFactory(RefExpRep.getInstance()).getID());
		// the header keeps its lines when the text is reflowed
		assertTrue(Stories.texts(model, CharRep.getInstance()).get(0).startsWith("/**\n * @title Cat\n * @source fables\n"));
		assertTrue(UI.page().getActiveEditor() instanceof IStoryEditor);
	}

	@Test
	public void newStoryFactoryPageScrollsToEveryFactory() throws Exception {
		NewStoryFileWizard wizard = new NewStoryFileWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(Stories.project("stories")));
		WizardDialog dialog = dialog(wizard);
		// Parse, POS and stem reps are chosen so the factory page holds several combos, and the
		// test then checks that the stem combo can be scrolled fully into view.
		for (IRep rep : new IRep[] { ParseRep.getInstance(), POSRep.getInstance(), StemRep.getInstance() })
			((IRepSelectionController<?>) UI.field(wizard, "controller")).setSelected(rep, true);
		try {
			// Shows the page that follows RepConfigPage, the factory page, built for the reps
			// selected above.
			dialog.showPage(wizard.getNextPage(wizard.getPage(RepConfigPage.NAME)));
			FactoryConfigPage page = (FactoryConfigPage) dialog.getCurrentPage();
			Control stems = ((Map<IRep, ComboViewer>) UI.field(page, "factories")).get(StemRep.getInstance()).getControl();
			ScrolledComposite scrolled = (ScrolledComposite) page.getControl();
			scrolled.showControl(stems);
			// Maps the bottom pixel row of the stem combo (x 0, y = height - 1) into the scrolled
			// composite's coordinates; after showControl that point must lie inside the client
			// area, and on failure the point is printed in the message.
			Point bottom = stems.getDisplay().map(stems, scrolled, 0, stems.getSize().y - 1);
			assertTrue(bottom.toString(), scrolled.getClientArea().contains(bottom));
		} finally {
			// Closed in finally so a failed assertion leaves no open dialog behind for later
			// tests.
			dialog.close();
		}
	}

	@Test
	public void configureRepresentationsRemovesAndDeleteMetadataRuns() throws Exception {
		IStoryEditor editor = UI.open("configure.sty", Stories.model("Some text.\n", TextRep.getInstance()));
		ConfigureRepresentationsWizard wizard = new ConfigureRepresentationsWizard(editor);
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = dialog(wizard);
		IRepSelectionController<?> controller = (IRepSelectionController<?>) UI.field(wizard, "controller");
		// Text and character reps are both deselected; the checks below expect Text to be gone
		// after finishing, while the model still supports the character rep.
		controller.setSelected(TextRep.getInstance(), false);
		controller.setSelected(CharRep.getInstance(), false);
		// Moves one page on before finishing, unlike the first-page finish tested further down.
		dialog.showPage(wizard.getNextPage(wizard.getStartingPage()));
		assertTrue(wizard.performFinish());
		dialog.close();
		UI.waitFor(() -> !editor.getStoryModel().supports(TextRep.getInstance()));
		assertTrue(editor.getStoryModel().supports(CharRep.getInstance()));

		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// Runs the deleteMetadata command with its rep parameter set to the timing meta rep's ID,
		// going through the handler service as a menu item would.
		handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand("edu.mit.story.ui.commands.deleteMetadata"),
				Collections.singletonMap("edu.mit.story.ui.commands.deleteMetadata.rep", TimingMetaRep.getInstance().getID())), null);
		// Waits until the first character description has no metadata, then checks that the
		// character descriptions themselves were kept.
		UI.waitFor(() -> editor.getStoryModel().getData().getDescriptions(CharRep.getInstance()).first().getMetaData().isEmpty());
		assertFalse(editor.getStoryModel().getData().getDescriptions(CharRep.getInstance()).isEmpty());
	}

	@Test
	public void configureRepresentationsFinishedOnItsFirstPageUsesTheShownFactory() throws Exception {
		IStoryEditor editor = UI.open("configure2.sty", Stories.model("Some text.\n", TextRep.getInstance()));
		ConfigureRepresentationsWizard wizard = new ConfigureRepresentationsWizard(editor);
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = dialog(wizard);
		((IRepSelectionController<?>) UI.field(wizard, "controller")).setSelected(RefExpRep.getInstance(), true);
		assertTrue(wizard.performFinish());
		dialog.close();
		UI.waitFor(() -> editor.getStoryModel().supports(RefExpRep.getInstance()));
		assertEquals("edu.mit.discourse.rep.refexp.factory.translation", editor.getStoryModel().getFactory(RefExpRep.getInstance()).getID());
	}
}
