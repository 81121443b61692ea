/*
 * Runs a merge for each selected source/target file pair in a batch, writing each result into one
 * output directory under the source file's name. execute walks the cells of the pair table, where
 * a true value marks a pair to merge. For each pair, processPair builds its own MergeTargetsModel,
 * checks it against the shared merge model's supported source and target representations, and runs
 * a MergeOperation with one unit of progress. A failing pair is shown in an error dialog on the UI
 * thread, and the loop goes on to the next pair.
 */
package edu.mit.story.ui.ops;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import edu.mit.story.core.datamodel.IBatchPairModel;
import edu.mit.story.core.datamodel.IMergeTargetsModel;
import edu.mit.story.core.datamodel.MergeTargetsModel;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.rep.IRep;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class MergeBatchOperation extends WorkspaceModifyOperation {
	private final IMergeModel transferModel;
	private final IBatchPairModel pairsModel;
	
	public MergeBatchOperation (final IMergeModel transferModel, final IBatchPairModel pairsModel) {
		if (transferModel == null) throw new NullPointerException();
		if (pairsModel == null) throw new NullPointerException();
		
		this.transferModel = transferModel;
		this.pairsModel = pairsModel;
	}
	
	@Override
	protected void execute (IProgressMonitor pm) throws CoreException, InvocationTargetException, InterruptedException {
		// The total counts every cell, but only checked cells add work, e.g. with 5 cells and 3
		// checked the monitor reaches 3 of 5 before done.
		pm.beginTask("Merging files...", pairsModel.getResourcePairs().size());

		for (final Table.Cell<IFile, IFile, Boolean> cell : pairsModel.getResourcePairs().cellSet()) {
			// Cells whose value is false are skipped and report no progress.
			if (cell.getValue()) {
				try {
					// The row key is the source file and the column key is the target file.
					processPair (cell.getRowKey(), cell.getColumnKey(), pm);
				} catch (Exception e) {
					e.printStackTrace();
					failWithMessage(cell.getRowKey().getName() + ":\n" + Strings.nullToEmpty(e.getMessage()));
				}
			}
		}
		
		pm.done();
	}
	
	protected void failWithMessage (final String message) {
		// syncExec runs the dialog on the UI thread and blocks this operation's thread until the
		// modal dialog is closed.
		Display.getDefault().syncExec (new Runnable() {
			@Override
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Alignment Problem", message);
			}
		});
	}
	
	protected void processPair (IFile srcFile, IFile tgtFile, IProgressMonitor pm) throws CoreException, InvocationTargetException, InterruptedException {
		final File outputDir = pairsModel.getOutputFile();
		// For example, output directory out and source a.story give out/a.story, so two sources
		// with the same name in one batch clash.
		final File outputFile = new File (outputDir, srcFile.getName());
		
		// An existing output aborts this pair before any model is built.
		if (outputFile.exists())
			throw new IllegalStateException("Output file already exists: " + outputFile.getName());
		
		final IMergeTargetsModel pairModel = new MergeTargetsModel();
		
		pairModel.setSource(srcFile.getLocation().toFile());
		pairModel.setTarget(tgtFile.getLocation().toFile());
		pairModel.setOutput(outputFile);
		pairModel.setSourceTag(pairsModel.getSourceTag());
		pairModel.setTargetTag(pairsModel.getTargetTag());
		
		// Do not transfer if source has more than supported source types
		Set<IRep> mismatch = Sets.difference(pairModel.getSourceModel().getSupported(), transferModel.getSupportedSource());
		if (!mismatch.isEmpty())
			throw new IllegalStateException("Source file does not match source profile: "
					+ srcFile.getName() + " : " + mismatch);
		
		// Do not merge if target has unsupported target types
		mismatch = Sets.difference(pairModel.getTargetModel().getSupported(), transferModel.getSupportedTarget());
		if (!mismatch.isEmpty())
			throw new IllegalStateException("Target file does not match target profile: "
					+ tgtFile.getName() + " : " + mismatch);
		
		MergeOperation op = new MergeOperation (transferModel, pairModel);		
		// execute is called directly, so the merge runs inside this operation using one unit of
		// the batch monitor.
		op.execute(new SubProgressMonitor(pm, 1));
	}

}
