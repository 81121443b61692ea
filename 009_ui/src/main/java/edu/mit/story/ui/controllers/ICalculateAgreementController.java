package edu.mit.story.ui.controllers;

import edu.mit.story.ui.model.ICalculateAgreementModel;

/**
 * The controller of the agreement wizard: the pair of story files and the representations.
 */
public interface ICalculateAgreementController<M extends ICalculateAgreementModel> extends
		IResourcePairController<M>, IRepSelectionController<M> {
}
