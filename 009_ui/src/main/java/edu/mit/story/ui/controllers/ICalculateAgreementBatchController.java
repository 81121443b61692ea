package edu.mit.story.ui.controllers;

import edu.mit.story.ui.model.ICalculateAgreementBatchModel;

/**
 * The controller of the batch agreement wizard: the source and target resources and the
 * representations.
 */
public interface ICalculateAgreementBatchController<M extends ICalculateAgreementBatchModel> extends
		IResourcePairController<M>, IRepSelectionController<M> {
}
