/*
 * Holds a source and target file for a batch run; each time either one is set successfully, it
 * rebuilds a table of paired workspace files and the sorted sets of reps that the paired files
 * support on each side. The table is a TreeBasedTable ordered by ResourceComparator and wrapped in
 * a NotifyingTable that calls this object back on each add, modify or remove; each callback runs
 * the fileSetChanged hook and then fires a change. An owned OutputTargetModel holds the output
 * file; its changes are passed on as this model's changes, and its message replaces the pair
 * message when it is more severe.
 */
package edu.mit.story.core.datamodel;

import com.google.common.collect.Table;
import com.google.common.collect.TreeBasedTable;

import edu.mit.story.core.measure.StoryPairExtractor;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.notify.INotifyTableCallback;
import edu.mit.story.core.notify.NotifyingTable;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.ResourceComparator;
import edu.mit.story.core.validation.Message;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IBatchPairModel}
 */
public class BatchPairModel extends ResourcePairModel implements IBatchPairModel, ChangeListener, INotifyTableCallback<IFile, IFile, Boolean> {
	/**
	 * Owned by this model: created and listened to in the constructor, and unregistered and
	 * disposed in dispose().
	 */
	private final IOutputTargetModel outputTargetModel;

	/**
	 * Rows are source files and columns are target files; recalculateTargetPairs maps every pair
	 * it stores to true.
	 */
	private final Table<IFile, IFile, Boolean> resourcePairs;

	/**
	 * Holds the union of reps supported by the readable paired files; it is emptied and refilled
	 * on each recalculation.
	 */
	private final SortedSet<IRep> sourceReps = new TreeSet<IRep>();
	private final SortedSet<IRep> targetReps = new TreeSet<IRep>();

	/**
	 * Read-only views of the sets above, so callers see each rebuild but cannot edit the sets.
	 */
	private final SortedSet<IRep> extSourceReps = Collections.unmodifiableSortedSet(sourceReps);
	private final SortedSet<IRep> extTargetReps = Collections.unmodifiableSortedSet(targetReps);

	public BatchPairModel() {
		Table<IFile, IFile, Boolean> table = TreeBasedTable.create(ResourceComparator.getInstance(),
				ResourceComparator.getInstance());
		// Because of this wrapper, every put, remove or clear on the table calls back
		// mappingAdded, mappingModified or mappingRemoved.
		table = new NotifyingTable<IFile, IFile, Boolean>(table, this);
		IOutputTargetModel model = new OutputTargetModel();
		model.addChangeListener(this);

		this.resourcePairs = table;
		this.outputTargetModel = model;
	}

	@Override
	public void mappingAdded(IFile row, IFile col, Boolean value) {
		fileSetChanged();
		fireChanged();
	}

	@Override
	public void mappingModified(IFile row, IFile col, Boolean newValue, Boolean oldValue) {
		fileSetChanged();
		fireChanged();
	}

	@Override
	public void mappingRemoved(IFile row, IFile col, Boolean value) {
		fileSetChanged();
		fireChanged();
	}

	/**
	 * Empty hook for subclasses; it runs before fireChanged on every table change.
	 */
	protected void fileSetChanged() {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	@Override
	public void dispose() {
		outputTargetModel.removeChangeListener(this);
		outputTargetModel.dispose();
	}

	@Override
	public boolean setSource(File file) {
		// Pairs are rebuilt only when the superclass accepts the file; a rejected file leaves the
		// previous pairs in place.
		boolean result = super.setSource(file);
		if (result) {
			recalculateTargetPairs();
		}
		return result;
	}

	@Override
	public boolean setTarget(File file) {
		boolean result = super.setTarget(file);
		if (result) {
			recalculateTargetPairs();
		}
		return result;
	}

	protected void recalculateTargetPairs() {
		try {
			// Notifications are paused while the table is cleared and refilled; the finally block
			// allows them again even on the early return or an exception.
			suppressNotifications();
			resourcePairs.clear();
			sourceReps.clear();
			targetReps.clear();

			File src = getSourceFile();
			File tgt = getTargetFile();

			// If either side is unset, the table and both rep sets are left empty.
			if ((src == null) || (tgt == null)) {
				return;
			}

			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IPath p = Path.fromOSString(src.getAbsolutePath());
			// Turns the absolute path into a workspace-relative one by dropping the leading
			// segments it shares with the root location; for example, root /home/u/ws and file
			// /home/u/ws/proj/a give proj/a.
			p = p.removeFirstSegments(p.matchingFirstSegments(root.getLocation()));
			IResource srcRes = root.findMember(p);
			p = Path.fromOSString(tgt.getAbsolutePath());
			p = p.removeFirstSegments(p.matchingFirstSegments(root.getLocation()));
			IResource tgtRes = root.findMember(p);

			Map<IFile, IFile> pairs = StoryPairExtractor.getInstance().getPairs(srcRes, tgtRes, null);
			for (Map.Entry<IFile, IFile> pair : pairs.entrySet()) {
				// Keys of the extractor's map are unique, so this pass stores at most one target
				// per source row.
				resourcePairs.put(pair.getKey(), pair.getValue(), true);
				addSupported(sourceReps, pair.getKey());
				addSupported(targetReps, pair.getValue());
			}
		} finally {
			allowNotifications();
		}
	}

	/**
	 * Adds the representations of the story in the file, if it can be read.
	 */
	private static void addSupported(SortedSet<IRep> reps, IFile file) {
		// A file whose model cannot be extracted (null) adds no reps.
		IStoryModel model = StoryModelImporter.extractModel(file, null);
		if (model != null)
			reps.addAll(model.getSupported());
	}

	@Override
	public Table<IFile, IFile, Boolean> getResourcePairs() {
		return resourcePairs;
	}

	@Override
	public File getOutputFile() {
		return outputTargetModel.getOutputFile();
	}

	@Override
	public void setOutput(File file) {
		outputTargetModel.setOutput(file);
	}

	@Override
	protected void internalClear() {
		super.internalClear();
		// Clearing also resets the owned output target model.
		outputTargetModel.clear();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		IMessageProvider m = super.calculateMessage();
		// JFace message types grow with severity; for example, a superclass WARNING (2) against an
		// output ERROR (3) returns the output model's message, while equal types keep the
		// superclass message.
		if (m.getMessageType() < outputTargetModel.getMessageType()) {
			return new Message(outputTargetModel);
		}
		return m;
	}

	@Override
	public SortedSet<IRep> getSupportedSource() {
		return extSourceReps;
	}

	@Override
	public SortedSet<IRep> getSupportedTarget() {
		return extTargetReps;
	}
}
