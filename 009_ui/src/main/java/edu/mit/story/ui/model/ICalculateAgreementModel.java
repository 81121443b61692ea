package edu.mit.story.ui.model;

import edu.mit.story.core.datamodel.IStoryPairModel;

/**
 * The model of the agreement wizard: two story files, the tags of their annotators and the
 * representations to compare, chosen among those both stories have.
 */
public interface ICalculateAgreementModel extends IStoryPairModel, IRepSelectionModel {
}
