package edu.mit.discourse.core.rep.refprops.model;

import edu.mit.story.core.datamodel.IViewModel;

import java.util.List;

/**
 * The view model of the properties of a referring expression.
 */
public interface IRefExpPropModel extends IViewModel {

	List<IReferentPropertyModel> getProperties();
}
