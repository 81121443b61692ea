package edu.mit.discourse.core.rep.refprops.model;

import edu.mit.story.core.datamodel.IViewModel;

/**
 * The view model of a referent property being edited.
 */
public interface IReferentPropertyModel extends IViewModel {
}
