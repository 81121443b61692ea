package edu.mit.story.ui.controllers;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.ui.model.IRepSelectionModel;

/**
 * A {@link IRepSelectionController} that keeps the choice consistent: choosing a representation
 * chooses its offered antecedents too, and dropping one drops its dependents. A representation
 * that is required, or that a required one depends on, cannot be dropped from the selection.
 * Each call fires at most one change event.
 */
public class RepSelectionConsistentController<M extends IRepSelectionModel> implements IRepSelectionController<M> {

	private final M model;

	public RepSelectionConsistentController(M model) {
		if (model == null)
			throw new NullPointerException();
		this.model = model;
	}

	public M getModel() {
		return model;
	}

	public boolean isConsistent() {
		return true;
	}

	public void setRequired(IRep rep, boolean value) {
		model.suppressNotifications();
		try {
			model.setRequired(rep, value);
			IRepSet related = value ? RepUtils.getAllAntecedents(rep) : RepUtils.getAllDependents(rep,
					model.getSupported());
			for (IRep other : related)
				if (model.getSupported().contains(other))
					model.setRequired(other, value);
		} finally {
			model.allowNotifications();
		}
	}

	public void setSelected(IRep rep, boolean value) {
		model.suppressNotifications();
		try {
			if (value) {
				model.setSelected(rep, true);
				for (IRep ante : RepUtils.getAllAntecedents(rep))
					if (model.getSupported().contains(ante))
						model.setSelected(ante, true);
			} else if (!model.isRequired(rep)) {
				IRepSet dependents = RepUtils.getAllDependents(rep, model.getSupported());
				for (IRep dep : dependents)
					if (model.isRequired(dep))
						return;
				model.setSelected(rep, false);
				for (IRep dep : dependents)
					model.setSelected(dep, false);
			}
		} finally {
			model.allowNotifications();
		}
	}

	public void toggleRequired(IRep rep) {
		setRequired(rep, !model.isRequired(rep));
	}

	public void toggleSelected(IRep rep) {
		setSelected(rep, !model.isIncluded(rep));
	}
}
