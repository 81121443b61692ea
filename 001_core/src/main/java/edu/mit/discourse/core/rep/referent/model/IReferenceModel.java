package edu.mit.discourse.core.rep.referent.model;

import edu.mit.story.core.datamodel.IViewModel;

/**
 * The view model of a reference being edited.
 */
public interface IReferenceModel extends IViewModel {
}
