/*
 * Backs the single-pair agreement wizard by joining a story pair model with an inner
 * representation choice. The choice offers only what both loaded stories support. Setting either
 * file recomputes that offered set between suppressNotifications and allowNotifications. Every
 * change in the choice is passed on as this model's own change event.
 */
package edu.mit.story.ui.model;

import edu.mit.story.core.datamodel.StoryPairModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A {@link ICalculateAgreementModel}: the representations offered are those both stories have.
 * The message is that of the files and tags; the choice of representations is checked apart.
 */
public class CalculateAgreementModel extends StoryPairModel implements ICalculateAgreementModel {

	/**
	 * Holds the representation choice, and each IRepSelectionModel method below delegates to it.
	 */
	private final IRepSelectionModel reps = new RepSelectionModel();

	public CalculateAgreementModel() {
		reps.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireChanged();
			}
		});
	}

	@Override
	public boolean setSource(File file) {
		// allowNotifications sits in the finally block, so it runs even when loading the file
		// fails.
		suppressNotifications();
		try {
			boolean result = super.setSource(file);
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
	 * Offers the representations of both stories, and drops from the choice those no longer
	 * offered.
	 */
	protected void updateSupported() {
		IRepSet supported = reps.getSupported();
		supported.clear();
		// Until both stories are loaded, nothing is offered, so the loop below drops every
		// included representation.
		if (getSourceModel() != null && getTargetModel() != null) {
			// For example, a source with {A,B} and a target with {B,C} leave {B} offered.
			supported.addAll(getSourceModel().getSupported());
			supported.retainAll(getTargetModel().getSupported());
		}
		// The loop runs over a copy, so the setters can change the sets safely. Each actual
		// removal fires a change that is passed on here.
		for (IRep rep : reps.getIncluded())
			if (!supported.contains(rep)) {
				reps.setSelected(rep, false);
				reps.setRequired(rep, false);
			}
		// Fires even when nothing was dropped, because editing the live offered set fires nothing
		// itself.
		fireChanged();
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
