package edu.mit.semantics.core.rep.context.model;

import edu.mit.story.core.datamodel.IViewModel;

import java.util.List;

/**
 * Editable view model of a context relation.
 */
public interface IContextRelationModel extends IViewModel {

	/**
	 * The models of the relation's arguments.
	 */
	List<IContextRelArgModel> getArguments();
}
