/*
 * Runs the batch features on real workspace projects: generating stories from plain text, merging
 * pairs of story folders, and computing agreement for one pair and for many. Story files are
 * written as exported XML into project folders. Each operation is driven through its wizard, model
 * or controller and run without a progress monitor. Because results are written through java.io
 * files, the project is refreshed before the output is read back with the importer.
 */
package edu.mit.story.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.core.datamodel.BatchPairModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.controllers.CalculateAgreementBatchController;
import edu.mit.story.ui.controllers.CalculateAgreementController;
import edu.mit.story.ui.controllers.IBatchTargetController;
import edu.mit.story.ui.handlers.GenerateTextsHandler.GenerationTarget;
import edu.mit.story.ui.model.CalculateAgreementBatchModel;
import edu.mit.story.ui.model.CalculateAgreementModel;
import edu.mit.story.ui.ops.CalculateAgreementOperation;
import edu.mit.story.ui.ops.CalculateAgreementOperationBatch;
import edu.mit.story.ui.ops.MergeBatchOperation;
import edu.mit.story.ui.wizards.GenerateTextsWizard;

import com.google.common.collect.Table;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.junit.Test;

/** S9, S10, S11, S12: generating, merging and comparing story files in batches. */
public class BatchOperationsTest {

	/**
	 * Writes content as UTF-8 into the container, creating a missing folder first and overwriting
	 * a file that exists, so a test can be rerun on the same project.
	 */
	static IFile write(IContainer c, String name, String content) throws Exception {
		if (c instanceof IFolder && !c.exists())
			((IFolder) c).create(true, true, null);
		IFile f = c.getFile(new Path(name));
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (f.exists())
			f.setContents(in, true, false, null);
		else
			f.create(in, true, null);
		return f;
	}

	static String xml(IMutableStoryModel model) {
		// Serialises the model as the importer expects, so written files can be opened like saved
		// stories.
		return XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
	}

	@Test
	public void generateTextsMakesStoriesOfPlainText() throws Exception {
		IProject project = Stories.project("generate");
		// The input mixes a CRLF line, a blank line and a short "12 -" line; the expected text
		// keeps only the first two lines, joined with LF.
		write(project, "plain.txt", "Some plain text.\r\nSecond line.\n\n12 -\n");
		File out = new File(project.getLocation().toFile(), "gen");
		out.mkdirs();
		GenerationTarget target = GenerationTarget.STORIES;
		GenerateTextsWizard wizard = new GenerateTextsWizard(target, new StructuredSelection(project), target.getChange());
		WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
		// Not blocking lets the test set the output folder on the wizard's controller while the
		// dialog is open, then finish it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		((IBatchTargetController<?>) UI.field(wizard, "controller")).getModel().setOutput(out);
		assertTrue(wizard.performFinish());
		dialog.close();
		// The output is written to disk outside the workspace API, so the project must be
		// refreshed before gen/plain.sty can be found.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		IMutableStoryModel model = StoryModelImporter.extractModel(project.getFile("gen/plain.sty"), null);
		assertNotNull(model);
		assertEquals("Some plain text.\nSecond line.\n", TextRep.getText(model.getData(), model.getData()));
		assertTrue(model.supports(TextRep.getInstance()));
	}

	@Test
	public void mergeTextsTransfersSourceReps() throws Exception {
		IProject project = Stories.project("merge");
		IFolder src = project.getFolder("src"), tgt = project.getFolder("tgt");
		write(src, "m.sty", xml(Stories.model("A story. With two paragraphs.\n\nSecond one.", TextRep.getInstance())));
		// The target has extra spaces and an extra blank line and no text rep, so the merge must
		// carry the source's two paragraph regions across.
		write(tgt, "m.sty", xml(Stories.model("A story.  With two paragraphs.\n\n\nSecond one.")));
		write(src, "n.sty", xml(Stories.model("No text rep.")));
		write(tgt, "n.sty", xml(Stories.model("No text rep.")));
		BatchPairModel pairs = new BatchPairModel();
		CalculateAgreementController.setSource(pairs, src.getLocation().toFile());
		CalculateAgreementController.setTarget(pairs, tgt.getLocation().toFile());
		File out = new File(project.getLocation().toFile(), "merged");
		out.mkdirs();
		pairs.setOutput(out);
		// The same pair model serves as both arguments of the merge plan.
		MergeModel plan = new MergeModel(pairs, pairs);
		plan.modify(true, true, TextRep.getInstance());
		assertEquals(IMergeModel.Action.TRANSFER_FROM_SOURCE, plan.getOutputReps().get(TextRep.getInstance()));
		new MergeBatchOperation(plan, pairs).run(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		IMutableStoryModel merged = StoryModelImporter.extractModel(project.getFile("merged/m.sty"), null);
		assertEquals(2, merged.getData().getDescriptions(TextRep.getInstance()).size());
		// 44 is the target's length ("A story." 8, two spaces, 20 more for the second sentence,
		// three newlines, 11 for "Second one."), not the source's 42, so the target text is kept
		// and only the reps move.
		assertEquals(44, merged.getLength());
		// the plan is the union over the pairs: a rep that this pair's source lacks is not added
		assertFalse(StoryModelImporter.extractModel(project.getFile("merged/n.sty"), null).supports(TextRep.getInstance()));
	}

	@Test
	public void agreementOfOneAndOfManyPairs() throws Exception {
		IProject project = Stories.project("agreement");
		String text = "The cat sat on the mat.\n\nThe dog ran.";
		IFolder alice = project.getFolder("alice"), bob = project.getFolder("bob");
		IFile one = write(alice, "s1.sty", xml(Stories.model(text, TextRep.getInstance())));
		// Both files hold the same text with the same reps, so agreement is expected to be
		// perfect, seen as 1.0 in the results.
		IFile two = write(bob, "s1.sty", xml(Stories.model(text, TextRep.getInstance())));
		CalculateAgreementModel model = new CalculateAgreementModel();
		CalculateAgreementController<CalculateAgreementModel> controller = new CalculateAgreementController<CalculateAgreementModel>(model);
		controller.setSource(one.getLocation().toFile());
		controller.setTarget(two.getLocation().toFile());
		controller.setSelected(TextRep.getInstance(), true);
		final List<IAgreementResult> results = new ArrayList<IAgreementResult>();
		// reportResults is overridden to capture the results rather than show them.
		new CalculateAgreementOperation("s1.sty", model) {
			protected void reportResults(List<IAgreementResult> r) {
				results.addAll(r);
			}
		}.run(null);
		assertFalse(results.isEmpty());
		assertTrue(results.toString(), results.toString().contains("1.0"));

		write(alice, "s2.sty", xml(Stories.model("Another story here.", TextRep.getInstance())));
		// The second pair differs by a double space, so the batch covers two pairs of differing
		// agreement.
		write(bob, "s2.sty", xml(Stories.model("Another  story here.", TextRep.getInstance())));
		CalculateAgreementBatchModel batch = new CalculateAgreementBatchModel();
		CalculateAgreementBatchController<CalculateAgreementBatchModel> batchController = new CalculateAgreementBatchController<CalculateAgreementBatchModel>(batch);
		batchController.setSource(alice.getLocation().toFile());
		batchController.setTarget(bob.getLocation().toFile());
		batchController.setSelected(TextRep.getInstance(), true);
		Map<IFile, IFile> filePairs = new LinkedHashMap<IFile, IFile>();
		// Each table cell pairs a source file (row) with a target file (column); the linked map
		// keeps the table's order.
		for (Table.Cell<IFile, IFile, Boolean> c : batch.getResourcePairs().cellSet())
			filePairs.put(c.getRowKey(), c.getColumnKey());
		final Map<String, List<IAgreementResult>> byFile = new LinkedHashMap<String, List<IAgreementResult>>();
		new CalculateAgreementOperationBatch(batch.getSourceTag(), batch.getTargetTag(), filePairs, batch.getSelected()) {
			protected void reportResults(Map<String, List<IAgreementResult>> m) {
				byFile.putAll(m);
			}
		}.run(null);
		// One entry per file pair, s1 and s2.
		assertEquals(2, byFile.size());
	}
}
