package edu.mit.discourse.core.rep.referent.model;

import edu.mit.story.core.datamodel.IViewModel;

import java.util.List;

/**
 * The view model of a referent being edited, with a model of each of its references.
 */
public interface IReferentModel extends IViewModel {

	List<IReferenceModel> getReferences();

	/**
	 * The model of the reference with the given id, or null.
	 */
	IReferenceModel getReference(int id);
}
