/*
 * Runs the single-pair agreement operation over many source and target file pairs and prints all
 * results grouped by source file name. For each pair it builds a pair model from the files' raw
 * filesystem locations. It then runs a `CalculateAgreementOperation` inline whose `reportResults`
 * is overridden to store results in a shared map. The map is printed only after every pair is
 * done, in the input map's pair order.
 */
package edu.mit.story.ui.ops;

import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.core.datamodel.IStoryPairModel;
import edu.mit.story.core.datamodel.StoryPairModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CalculateAgreementOperationBatch extends WorkspaceModifyOperation {
	private final String srcName;
	private final String tgtName;
	private final Map<IFile, IFile> filePairs;
	private final IRepSet reps;
	
	public CalculateAgreementOperationBatch(String srcName, String tgtName,
			Map<IFile, IFile> filePairs, Set<IRep> reps) {
		if (srcName == null) {
			throw new NullPointerException();
		}
		if (tgtName == null) {
			throw new NullPointerException();
		}
		if (filePairs.containsKey(null)) {
			throw new NullPointerException();
		}
		if (filePairs.containsValue(null)) {
			throw new NullPointerException();
		}
		srcName = srcName.trim();
		tgtName = tgtName.trim();
		if (srcName.length() == 0) {
			throw new IllegalArgumentException();
		}
		if (tgtName.length() == 0) {
			throw new IllegalArgumentException();
		}
		if (reps.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// The `LinkedHashMap` copy keeps the caller's iteration order and is unaffected by later
		// changes to the caller's map.
		filePairs = new LinkedHashMap<IFile, IFile>(filePairs);
		this.filePairs = filePairs;
		this.reps = new RepSet(reps);
		
		this.srcName = srcName;
		this.tgtName = tgtName;
	}
	
	@Override
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {
		
		final Map<String, List<IAgreementResult>> resultMap = new LinkedHashMap<String, List<IAgreementResult>>();
		
		// Two units per pair: one consumed by the inner operation through its sub-monitor, and one
		// added here. For example, 3 pairs give 6 units.
		monitor.beginTask("Calculating agreement...", filePairs.size() * 2);
		for (Map.Entry<IFile, IFile> pair : filePairs.entrySet()) {
			final IStoryPairModel model = this.getStoryModels(pair.getKey(), pair.getValue());
			// Results are keyed by the source file's simple name, so pairs whose source files
			// share a name in different folders overwrite each other in the map.
			final String name = pair.getKey().getName();
			CalculateAgreementOperation op = new CalculateAgreementOperation(
					name, srcName, tgtName,
					model.getSourceModel(), model.getTargetModel(), reps) {
				@SuppressWarnings("synthetic-access")
				@Override
				protected void reportResults(List<IAgreementResult> results) {
					resultMap.put(name, results);
				}
			};
			
			// Calling `execute` directly runs the inner operation in this operation's context. A
			// failure there propagates out and stops the batch, and results already collected are
			// not printed.
			op.execute(new SubProgressMonitor(monitor, 1));
			monitor.worked(1);
		}
		monitor.done();
		
		this.reportResults(resultMap);
	}
	
	/**
	 * Prints each file name, followed by each of its results indented with a tab.
	 */
	protected void reportResults(Map<String, List<IAgreementResult>> resultMap) {
		for (Map.Entry<String, List<IAgreementResult>> e : resultMap.entrySet()) {
			System.out.println(e.getKey());
			for (IAgreementResult result : e.getValue()) {
				System.out.println(StringUtils.indent("\t", result.toString()));
			}
		}
	}
	
	/**
	 * Resolves each workspace file to its raw filesystem location; a null file gives a null side.
	 */
	protected IStoryPairModel getStoryModels(IFile source, IFile target) {
		IStoryPairModel model = new StoryPairModel();
		
		model.setSource(source == null ? null : source.getRawLocation().toFile());
		model.setTarget(target == null ? null : target.getRawLocation().toFile());
		
		return model;
	}
}
