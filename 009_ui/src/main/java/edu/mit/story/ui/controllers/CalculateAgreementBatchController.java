/*
 * Batch agreement controller: it inherits consistent representation selection and sets the source
 * and target through the static helpers of the single-file controller, so an empty tag is filled
 * from the folder name.
 */
package edu.mit.story.ui.controllers;

import edu.mit.story.ui.model.ICalculateAgreementBatchModel;

import java.io.File;

/**
 * A {@link ICalculateAgreementBatchController}; it tags the sides as
 * {@link CalculateAgreementController} does.
 */
public class CalculateAgreementBatchController<M extends ICalculateAgreementBatchModel> extends
		RepSelectionConsistentController<M> implements ICalculateAgreementBatchController<M> {

	public CalculateAgreementBatchController(M model) {
		super(model);
	}

	public boolean setSource(File file) {
		return CalculateAgreementController.setSource(getModel(), file);
	}

	public boolean setTarget(File file) {
		return CalculateAgreementController.setTarget(getModel(), file);
	}
}
