package edu.mit.discourse.core.rep.coref.model;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;

/**
 * The view model of a coreference being made or edited.
 */
public interface ICorefModel extends IViewModel {

	/**
	 * The coreference description being edited, or null for a new one.
	 */
	IDesc getLoaded();

	String getName();
}
