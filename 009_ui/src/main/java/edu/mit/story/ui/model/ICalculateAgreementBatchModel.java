package edu.mit.story.ui.model;

import edu.mit.story.core.datamodel.IBatchPairModel;

/**
 * The model of the batch agreement wizard: the pairs of story files found under a source and a
 * target resource, the tags of their annotators and the representations to compare.
 */
public interface ICalculateAgreementBatchModel extends IBatchPairModel, IRepSelectionModel {
}
