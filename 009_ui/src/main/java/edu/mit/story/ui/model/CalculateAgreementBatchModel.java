/*
 * Backs the batch agreement wizard by joining a batch pair model with an inner representation
 * choice. The choice offers only the representations that both the source and the target side
 * support. Setting either side recomputes that offered set between suppressNotifications and
 * allowNotifications. Every change in the choice is passed on as this model's own change event.
 * The message adds one check to the base one: at least one found file pair must be ticked.
 */
package edu.mit.story.ui.model;

import com.google.common.collect.Table;

import edu.mit.story.core.datamodel.BatchPairModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.validation.Message;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link ICalculateAgreementBatchModel}: the representations offered are those that both the
 * source and the target stories have. At least one pair must be ticked.
 */
public class CalculateAgreementBatchModel extends BatchPairModel implements ICalculateAgreementBatchModel {

	public final static Message selectPairMsg = new Message("Select at least one pair of files",
			IMessageProvider.ERROR);

	/**
	 * Holds the representation choice, and each IRepSelectionModel method below delegates to it.
	 */
	private final IRepSelectionModel reps = new RepSelectionModel();

	public CalculateAgreementBatchModel() {
		// Passes each change of the choice on, so that listeners of this model refresh.
		reps.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireChanged();
			}
		});
	}

	@Override
	public boolean setSource(File file) {
		// allowNotifications sits in the finally block, so it runs even if the base setter throws.
		suppressNotifications();
		try {
			boolean result = super.setSource(file);
			// The offered set changes only after a successful set.
			if (result)
				updateSupported();
			return result;
		} finally {
			allowNotifications();
		}
	}

	@Override
	public boolean setTarget(File file) {
		suppressNotifications();
		try {
			boolean result = super.setTarget(file);
			if (result)
				updateSupported();
			return result;
		} finally {
			allowNotifications();
		}
	}

	/**
	 * Offers the representations of both sides, and drops from the choice those no longer offered.
	 */
	protected void updateSupported() {
		IRepSet supported = reps.getSupported();
		// The set is live, so it is edited in place. For example, a source with {A,B,C} and a
		// target with {B,C,D} leave {B,C}.
		supported.clear();
		supported.addAll(getSupportedSource());
		supported.retainAll(getSupportedTarget());
		// getIncluded returns a copy, so deselecting inside the loop does not disturb the loop. In
		// the example above, an included A is deselected and unrequired.
		for (IRep rep : reps.getIncluded())
			if (!supported.contains(rep)) {
				reps.setSelected(rep, false);
				reps.setRequired(rep, false);
			}
		fireChanged();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		IMessageProvider m = super.calculateMessage();
		// An error from the base model wins over the pair check.
		if (m.getMessageType() == IMessageProvider.ERROR)
			return m;
		// Each cell holds a source file, a target file and whether the pair is ticked. The first
		// ticked pair keeps the base message, and no ticked pairs, including no pairs at all,
		// gives selectPairMsg.
		for (Table.Cell<IFile, IFile, Boolean> cell : getResourcePairs().cellSet())
			if (cell.getValue())
				return m;
		return selectPairMsg;
	}

	public IRepSet getSupported() {
		return reps.getSupported();
	}

	public IRepSet getRequired() {
		return reps.getRequired();
	}

	public IRepSet getSelected() {
		return reps.getSelected();
	}

	public IRepSet getIncluded() {
		return reps.getIncluded();
	}

	public boolean isRequired(IRep rep) {
		return reps.isRequired(rep);
	}

	public boolean isSelected(IRep rep) {
		return reps.isSelected(rep);
	}

	public boolean isIncluded(IRep rep) {
		return reps.isIncluded(rep);
	}

	public void setRequired(IRep rep, boolean value) {
		reps.setRequired(rep, value);
	}

	public void setSelected(IRep rep, boolean value) {
		reps.setSelected(rep, value);
	}
}
