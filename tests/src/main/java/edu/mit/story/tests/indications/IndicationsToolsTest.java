/*
 * Exercises the indications tools on story files written into workspace projects: the export for
 * ACL, the corpus counts, the agreement calculators, Fleiss' kappa and the annotation timing. The
 * helper write turns a model into XML in a project file, and out captures what a run prints, since
 * the counts handler and two of the agreement calculators report on standard output.
 * IndicationsTest supplies the base story, and pair builds two annotators' projects that differ in
 * one nucleus type and one copular predicate. Handlers are subclassed so their inner job or
 * operation can run directly and synchronously, without their dialogs.
 */
package edu.mit.story.tests.indications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.change.ModifyNucleusTypeChange;
import nil.ucm.indications2.core.rep.change.SetCopularPredicateChange;
import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.ui.agreement.AgreementCalculator;
import nil.ucm.indications2.ui.agreement.AgreementCalculator2;
import nil.ucm.indications2.ui.agreement.FleissKappa;
import nil.ucm.indications2.ui.agreement.IAgreeResult;
import nil.ucm.indications2.ui.agreement.IOverallAgreeResult;
import nil.ucm.indications2.ui.agreement.ITimeResult;
import nil.ucm.indications2.ui.agreement.KappaCalculator;
import nil.ucm.indications2.ui.agreement.TimeCalculator;
import nil.ucm.indications2.ui.dialogs.SelectResourcesDialog;
import nil.ucm.indications2.ui.handlers.ACLExportHandler;
import nil.ucm.indications2.ui.handlers.CalculateCountsHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** I6, I7, I8: the ACL export, the corpus counts and the agreement calculators. */
public class IndicationsToolsTest {

	/** A story file of the container, replacing any former one. */
	static IFile write(IProject project, String path, IStoryModel model) throws CoreException {
		IFile file = project.getFile(path);
		// Only the immediate parent folder is created, so a path two folders deep needs its outer
		// folder to exist already.
		if (file.getParent() instanceof IFolder && !file.getParent().exists())
			((IFolder) file.getParent()).create(true, true, null);
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		// IFile.create fails on an existing resource, so an older file from a former run is
		// deleted first.
		if (file.exists())
			file.delete(true, null);
		file.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** What the code prints on standard output. */
	static String out(Runnable code) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so nothing printed is left in a buffer when the stream is swapped back.
		System.setOut(new PrintStream(bytes, true));
		try {
			code.run();
		} finally {
			// Restored in finally so a failing run cannot leave standard output redirected for
			// later tests.
			System.setOut(old);
		}
		return bytes.toString();
	}

	static class ACLExport extends ACLExportHandler {
		void export(IProject source, IProject target) throws Exception {
			// Runs the handler's export operation in the calling thread with a no-op monitor, so
			// the target files exist once this returns.
			new ExportForACLOperation(source, target).run(new NullProgressMonitor());
		}
	}

	@Test
	public void aclExportTranslatesTheStories() throws Exception {
		IProject source = Stories.project("aclsource");
		IProject target = Stories.project("acltarget");
		write(source, "a.sty", IndicationsTest.story());
		// a story that has the reps of the translation already, empty, is translated the same
		IMutableStoryModel empty = IndicationsTest.story();
		// Adds the reference expression, coreference and indication reps, all still empty, so the
		// export must handle reps that are already present.
		empty.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(RefExpRep.getInstance(), CorefRep.getInstance(),
				IndicationRep.getInstance()), null, null), true);
		write(source, "b.sty", empty);
		// Stale target files are removed so the comparison below only sees output from this run.
		for (String name : new String[] { "a.sty", "b.sty" })
			if (target.getFile(name).exists())
				target.getFile(name).delete(true, null);
		new ACLExport().export(source, target);
		// the handler's dialog offers OK only once both projects are chosen
		SelectResourcesDialog chooser = new SelectResourcesDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), IResource.PROJECT);
		// Not blocking lets open return at once, so the button state can be read and the dialog
		// closed again.
		chooser.setBlockOnOpen(false);
		chooser.open();
		assertFalse(((Button) ((Map<?, ?>) UI.field(chooser, "buttons")).get(IDialogConstants.OK_ID)).isEnabled());
		chooser.close();

		// Both sources must translate to byte-identical files, whether or not they already carried
		// the empty reps.
		assertEquals(Files.readString(target.getFile("a.sty").getLocation().toFile().toPath()),
				Files.readString(target.getFile("b.sty").getLocation().toFile().toPath()));
		IMutableStoryModel read = StoryModelImporter.extractModel(target.getFile("a.sty"), null);
		assertEquals(5, read.getData().getDescriptions(IndicationRep.getInstance()).size());
		assertEquals(4, read.getData().getDescriptions(CorefRep.getInstance()).size());
		for (edu.mit.story.core.rep.IRep rep : Arrays.asList(IndicationStructureRep.getInstance(), ReferentRep.getInstance(),
				POSRep.getInstance()))
			assertFalse(read.supports(rep));
		assertEquals(5, read.getData().getDescriptions(RefExpRep.getInstance()).size());
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(read));
		assertFalse(xml.contains("user="));
	}

	static class Counts extends CalculateCountsHandler {
		String count(IResource r) {
			return out(() -> {
				// The job is joined before out restores standard output, so everything it prints
				// lands in the captured text.
				CalculationJob job = new CalculationJob(r);
				job.schedule();
				try {
					job.join();
				} catch (InterruptedException e) {
					// An interrupt is turned into a test failure rather than letting the output be
					// read half written.
					throw new AssertionError(e);
				}
			});
		}
	}

	@Test
	public void countsTotalTheCorpus() throws Exception {
		IProject project = Stories.project("counts");
		IMutableStoryModel model = IndicationsTest.story();
		model.applyChange(null, new SetCopularPredicateChange(IndicationsTest.structure(model, "Paris"), null), true);
		write(project, "corpus/a.sty", model);
		write(project, "corpus/b.sty", IndicationsTest.story());
		String[] lines = new Counts().count(project).split("\\R");
		// Five lines: the header, then per-resource rows, with the project's total last.
		assertEquals(5, lines.length);
		assertTrue(lines[0].startsWith("Target\tWords\tSentences\tReferents\tReferences\tMax References"));
		// words sentences referents references max distinctive descriptive copular indications, then times
		assertTrue(lines[1].startsWith("/counts/corpus/a.sty\t11\t2\t4\t5\t2\t4\t0\t1\t5\t"));
		// The total adds up both files' columns: 11 words each give 22, and 4 plus 5 distinctive
		// give 9; max references stays 2 because it is a maximum, and copular stays 1 because only
		// a.sty has one.
		assertTrue(lines[4].startsWith("/counts\t22\t4\t8\t10\t2\t9\t0\t1\t10\t"));
		// The timing columns after the counts must be filled in, not left as empty fields.
		assertFalse(lines[4].endsWith("\t\t\t"));
	}

	/** Two projects with the story, the second with "He" distinctive and "Paris" copular. */
	static IProject[] pair() throws Exception {
		IProject one = Stories.project("agreeone");
		IProject two = Stories.project("agreetwo");
		write(one, "x.sty", IndicationsTest.story());
		IMutableStoryModel model = IndicationsTest.story();
		IDesc he = IndicationsTest.structure(model, "He");
		// Only the first nucleus of "He" changes type, so the two annotators differ in exactly
		// that nucleus and in Paris's copular flag.
		model.applyChange(null, new ModifyNucleusTypeChange(he, ((IIndicationStructure) he.getData()).getNuclei().get(0),
				IndicationType.DISTINCTIVE, null), true);
		model.applyChange(null, new SetCopularPredicateChange(IndicationsTest.structure(model, "Paris"), null), true);
		write(two, "x.sty", model);
		return new IProject[] { one, two };
	}

	@Test
	public void agreementCalculatorsCompareAnnotators() throws Exception {
		IProject[] p = pair();
		// Results come per file first and the overall result last.
		List<IResult> results = new AgreementCalculator2().calculate(p[0], p[1], new NullProgressMonitor());
		IAgreeResult file = (IAgreeResult) results.get(0);
		assertEquals(13, file.getTokenPairs());
		assertEquals(5, file.getRefPairs());
		// The Paris copular predicate is set in the second project only, giving the one pair
		// counted here.
		assertEquals(1, file.getCopularNY());
		IOverallAgreeResult total = (IOverallAgreeResult) results.get(results.size() - 1);
		// The overall figures still begin with three values of 1.0 despite the two differences.
		assertTrue(total.toString(false).startsWith("total\t1.0\t1.0\t1.0\t"));

		String fleiss = out(() -> new AgreementCalculator().calculate(p[0], p[1]));
		// These two calculators print their table, and x.sty's row is expected to start with the
		// figure written with a comma.
		assertTrue(fleiss.contains("\nx.sty\t1,0\t"));
		assertTrue(out(() -> new KappaCalculator().calculate(p[0], p[1])).contains("\nx.sty\t1,0\t"));
	}

	@Test
	public void referencesOfOneSpanCompareEqual() {
		IReference ref = ((IIndicationStructure) IndicationsTest.structure(IndicationsTest.story(), "He").getData()).getReference();
		// The anonymous subclasses give an enclosing instance to the inner ReferenceComparator;
		// comparing a reference with itself must give 0.
		assertEquals(0, new AgreementCalculator() {
			int compare(IReference r) {
				return new ReferenceComparator() {
				}.compare(r, r);
			}
		}.compare(ref));
		assertEquals(0, new KappaCalculator() {
			int compare(IReference r) {
				return new ReferenceComparator() {
				}.compare(r, r);
			}
		}.compare(ref));
	}

	@Test
	public void fleissKappaOfTheClassicTable() {
		// Ten subjects, each rated by 14 raters across five categories; every row sums to 14.
		short[][] ratings = { { 0, 0, 0, 0, 14 }, { 0, 2, 6, 4, 2 }, { 0, 0, 3, 5, 6 }, { 0, 3, 9, 2, 0 },
				{ 2, 2, 8, 1, 1 }, { 7, 7, 0, 0, 0 }, { 3, 2, 6, 3, 0 }, { 2, 5, 3, 2, 2 }, { 6, 5, 2, 1, 0 },
				{ 0, 2, 2, 3, 7 } };
		// A one-element array because the lambda cannot assign a local variable; out also keeps
		// the computation's printing off the console.
		float[] kappa = new float[1];
		out(() -> kappa[0] = FleissKappa.computeKappa(ratings));
		assertEquals(0.210, kappa[0], 0.001);
	}

	@Test
	public void timeKeepsNestedWorkInItsPeriod() {
		IMutableStoryModel model = IndicationsTest.story();
		IDesc[] descs = model.getData().getDescriptions(IndicationStructureRep.getInstance()).toArray(new IDesc[0]);
		// Times are milliseconds since the epoch: the first structure spans 0 to 600000.
		descs[0].getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), descs[0],
				new Timing(new Date(0), new Date(600000), "u")));
		// Lies wholly inside the first period, so it adds nothing to the total.
		descs[1].getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), descs[1],
				new Timing(new Date(100000), new Date(200000), "u")));
		ITimeResult time = new TimeCalculator(IndicationStructureRep.getInstance()).calculate(null, model);
		// Total and end both equal 600000 because the nested span is absorbed.
		assertEquals(600000, time.getTotal());
		assertEquals(600000, time.getEnd());
		// starts within the period and ends past its idle gap: the period grows, counted once
		descs[2].getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), descs[2],
				new Timing(new Date(500000), new Date(1000000), "u")));
		// The third span, 500000 to 1000000, extends the period to 1000000 rather than adding its
		// own 500000.
		assertEquals(1000000, new TimeCalculator(IndicationStructureRep.getInstance()).calculate(null, model).getTotal());
	}
}
