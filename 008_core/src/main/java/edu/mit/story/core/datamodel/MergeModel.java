package edu.mit.story.core.datamodel;

import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.notify.INotifyMapCallback;
import edu.mit.story.core.notify.NotifyingSortedMap;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.core.validation.Message;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

public class MergeModel extends AbstractViewModel implements IMergeModel {

	private final IRepSetsModel repModel;
	private final ITagModel tagModel;
	/**
	 * Timings are deleted unless turned off.
	 */
	private boolean deleteTimings = true;
	private boolean addExactAlignMergeTags = false;

	// recomputes the output reps whenever the source or target transfer maps change
	INotifyMapCallback<IRep, Boolean> callback = new INotifyMapCallback<IRep, Boolean>() {
		@Override
		public void mappingAdded(IRep key, Boolean value) {
			updateOutputReps();
		}

		@Override
		public void mappingModified(IRep key, Boolean newValue, Boolean oldValue) {
			updateOutputReps();
		}

		@Override
		public void mappingRemoved(IRep key, Boolean value) {
			updateOutputReps();
		}
	};

	private final SortedMap<IRep, Boolean> sourceReps = new NotifyingSortedMap<IRep, Boolean>(callback);
	private final SortedMap<IRep, Boolean> targetReps = new NotifyingSortedMap<IRep, Boolean>(callback);

	private final SortedMap<IRep, Action> outputReps = new TreeMap<IRep, Action>();

	public MergeModel(IRepSetsModel repModel, ITagModel tagModel) {
		if (repModel == null) {
			throw new NullPointerException();
		}
		this.repModel = repModel;
		this.repModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				targetModelChanged();
			}
		});

		if (tagModel == null) {
			throw new NullPointerException();
		}
		this.tagModel = tagModel;
		// When one object serves as both models, one listener suffices. A second would run
		// targetModelChanged twice per event.
		if (repModel != tagModel) {
			this.tagModel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					targetModelChanged();
				}
			});
		}

		// The transfer maps are filled from the reps currently supported.
		targetModelChanged();
	}

	protected void targetModelChanged() {
		// Rebuilding discards all user check choices and restores the defaults below.
		sourceReps.clear();
		targetReps.clear();

		for (IRep rep : repModel.getSupportedSource()) {
			// if a rep is transferable then the 'transfer' option is checked by default
			sourceReps.put(rep, rep.isTransferable());
		}
		for (IRep rep : repModel.getSupportedTarget()) {
			// the transfer option is checked by default for all supported target reps
			targetReps.put(rep, true);
		}
		updateOutputReps();
		fireChanged();
	}

	protected void updateOutputReps() {
		// 1. create a set of source reps which will be transferred
		SortedSet<IRep> srcTransfer = new TreeSet<IRep>();
		for (Map.Entry<IRep, Boolean> e : sourceReps.entrySet()) {
			if (e.getValue()) {
				srcTransfer.add(e.getKey());
			}
		}
		// 2. create a set of target reps which will be transferred
		SortedSet<IRep> tgtTransfer = new TreeSet<IRep>();
		for (Map.Entry<IRep, Boolean> e : targetReps.entrySet()) {
			if (e.getValue()) {
				tgtTransfer.add(e.getKey());
			}
		}

		// 3. calculate the source-needed but NOT transferred set
		SortedSet<IRep> srcUnchecked = RepUtils.closeWithAntecedents(srcTransfer);
		srcUnchecked.removeAll(srcTransfer);

		// 4. output reps cover all reps from sourceReps and targetReps
		SortedSet<IRep> allReps = new TreeSet<IRep>();
		outputReps.clear();
		allReps.addAll(sourceReps.keySet());
		allReps.addAll(targetReps.keySet());
		for (IRep rep : allReps) {
			Action origin = getOrigin(rep, srcTransfer, srcUnchecked, tgtTransfer);
			outputReps.put(rep, origin);
		}
	}

	/**
	 * A source check takes precedence. Checked on both sides gives MERGE. Source only, or
	 * needed-but-unchecked with no target, gives TRANSFER_FROM_SOURCE. Needed-but-unchecked with
	 * target gives ALIGN. Target only gives TRANSFER_FROM_TARGET. Otherwise the result is IGNORE.
	 */
	protected Action getOrigin(IRep rep, Set<IRep> srcTransfer, Set<IRep> srcUnchecked, Set<IRep> tgtTransfer) {
		boolean srcChecked = srcTransfer.contains(rep);
		boolean srcNeededNotChecked = srcUnchecked.contains(rep);
		boolean tgtChecked = tgtTransfer.contains(rep);

		if (srcChecked) {
			if (tgtChecked) {
				return Action.MERGE;
			}
			return Action.TRANSFER_FROM_SOURCE;
		}
		if (srcNeededNotChecked) {
			if (tgtChecked) {
				return Action.ALIGN;
			}
			return Action.TRANSFER_FROM_SOURCE;
		}
		if (tgtChecked) {
			return Action.TRANSFER_FROM_TARGET;
		}
		return Action.IGNORE;
	}

	@Override
	public void modify(boolean source, boolean add, IRep rep) {
		// reference table:
		// add / source		add to the source transfer reps, and ensure consistency
		// add / target		add to the target transfer reps, and ensure consistency
		// remove / source	mark as not intended for merge
		// remove / target	mark as not intended for merge
		if (add && source) {
			addToSource(rep);
		} else if (add && !source) {
			addToTarget(rep);
		} else if (!add && source) {
			removeFromSource(rep);
		} else if (!add && !source) {
			removeFromTarget(rep);
		} else {
			// rupture in space-time continuum
			throw new IllegalStateException("There has been a rupture in the space-time continuum");
		}
	}

	protected void addToTarget(IRep rep) {
		// mark rep and all its antecedents as targeted to merge
		for (IRep ante : RepUtils.getAllAntecedents(rep)) {
			// Antecedents are checked on the target side as well, and they are added as keys if
			// they were absent.
			targetReps.put(ante, Boolean.TRUE);
		}
		targetReps.put(rep, Boolean.TRUE);

		ensureConsistency();
		fireChanged();
	}

	protected void addToSource(IRep rep) {
		// mark rep as a source merge, add antecedents of rep as source (as needed)
		// for each checked source dependent of rep, mark all its OWN antecedents as included

		IRepSet antes = RepUtils.getAllAntecedents(rep);
		for (IRep r : antes) {
			// Antecedents are taken from the source only where the target map holds them
			// unchecked.
			if (targetReps.containsKey(r) && !targetReps.get(r)) {
				sourceReps.put(r, Boolean.TRUE);
			}
		}

		// mark rep as a source override
		sourceReps.put(rep, Boolean.TRUE);

		IRepSet deps = RepUtils.getAllDependents(rep, new RepSet(sourceReps.keySet()));
		for (IRep dep : deps) {
			if (sourceReps.get(dep)) {
				IRepSet depAntes = RepUtils.getAllAntecedents(dep);
				// Antecedents already handled for rep are skipped. Only the remaining antecedents
				// of each checked dependent are switched on.
				depAntes.removeAll(antes);
				for (IRep ante : depAntes) {
					sourceReps.put(ante, Boolean.TRUE);
				}
			}
		}

		ensureConsistency();
		fireChanged();
	}

	protected void removeFromSource(IRep rep) {
		// mark rep as SOURCE not intended for merge; the rep itself stays known

		if (sourceReps.containsKey(rep)) {
			sourceReps.put(rep, false);
		}

		ensureConsistency();
		fireChanged();
	}

	protected void removeFromTarget(IRep rep) {
		// mark rep AND ANY (valid) dependent as TARGET not intended for merge

		for (IRep dep : RepUtils.getAllDependents(rep, new RepSet(targetReps.keySet()))) {
			// mark rep and all its dependent reps as being "not targeted"
			if (targetReps.containsKey(dep)) {
				targetReps.put(dep, false);
			}
		}
		// The rep itself is always recorded as unchecked, and it is added as a key if it was
		// absent.
		targetReps.put(rep, Boolean.FALSE);

		ensureConsistency();
		fireChanged();
	}

	/**
	 * For each source rep, its check is dropped when an antecedent resolves to IGNORE or
	 * TRANSFER_FROM_TARGET. Then its antecedents' source checks are dropped when the rep ends up
	 * ALIGN.
	 */
	protected void ensureConsistency() {
		for (Map.Entry<IRep, Boolean> entry : sourceReps.entrySet()) {
			// if rep in sourceList would be invalid (due to input from targetList) turn off rep in sourceList

			updateOutputReps();

			IRepSet anteReps = RepUtils.getAllAntecedents(entry.getKey());
			for (IRep ante : anteReps) {
				Action action = outputReps.get(ante);
				if (action == Action.IGNORE || action == Action.TRANSFER_FROM_TARGET) {
					entry.setValue(Boolean.FALSE);
				}
			}

			// if the rep ends up only aligned, stop transferring its antecedents from the source
			updateOutputReps();
			Action action = outputReps.get(entry.getKey());
			if (action == Action.ALIGN) {
				for (IRep ante : anteReps) {
					sourceReps.put(ante, false);
				}
			}
		}

		// and update one last time
		updateOutputReps();
	}

	public SortedMap<IRep, Boolean> getTargetTransferReps() {
		return targetReps;
	}

	public SortedMap<IRep, Boolean> getSourceTransferReps() {
		return sourceReps;
	}

	@Override
	public SortedMap<IRep, Action> getOutputReps() {
		return outputReps;
	}

	@Override
	public boolean getDeleteTimings() {
		return deleteTimings;
	}

	@Override
	public void setDeleteTimings(boolean value) {
		deleteTimings = value;
		fireChanged();
	}

	@Override
	public boolean getAddExactAlignMergeTags() {
		return addExactAlignMergeTags;
	}

	@Override
	public void setAddExactAlignMergeTags(boolean value) {
		addExactAlignMergeTags = value;
		fireChanged();
	}

	@Override
	protected void internalClear() {
		sourceReps.clear();
		targetReps.clear();
		outputReps.clear();
	}

	@Override
	public boolean isCleared() {
		// Cleared only when all three maps are empty. Construction fills them whenever any rep is
		// supported.
		if (!sourceReps.isEmpty()) return false;
		if (!targetReps.isEmpty()) return false;
		if (!outputReps.isEmpty()) return false;
		return true;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// The message mirrors the rep model's message.
		return new Message(repModel);
	}

	@Override
	public SortedSet<IRep> getSupportedSource() {
		return repModel.getSupportedSource();
	}

	@Override
	public SortedSet<IRep> getSupportedTarget() {
		return repModel.getSupportedTarget();
	}

	@Override
	public String getSourceTag() {
		return tagModel.getSourceTag();
	}

	@Override
	public String getTargetTag() {
		return tagModel.getTargetTag();
	}

	@Override
	public void setSourceTag(String tag) {
		tagModel.setSourceTag(tag);
	}

	@Override
	public void setTargetTag(String tag) {
		tagModel.setTargetTag(tag);
	}
}
