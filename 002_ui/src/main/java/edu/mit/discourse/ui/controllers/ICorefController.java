package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.coref.model.ICorefModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.ui.controllers.IDescController;

/**
 * Drives the coreference creator page: the coreference being made and the capture of its
 * referring expressions.
 */
public interface ICorefController {

	ICorefModel getModel();

	/**
	 * The controller of the capture of one referring expression.
	 */
	IDescController<IDescModel> getRefExpController();

	void setName(String name);

	/**
	 * Adds the captured referring expression to the coreference and clears the capture.
	 */
	void addReferringExpression();

	/**
	 * Adds the coreference to the story and clears.
	 */
	void commit();

	void clear();

	void dispose();
}
