package edu.mit.semantics.ui.controllers;

import edu.mit.semantics.core.rep.move.model.IMoveModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.controllers.IDescController;

/**
 * The controller of the move creator page: it builds a move of captured functions, or changes a
 * loaded move.
 */
public interface IMoveController {

	IMoveModel getModel();

	/**
	 * The controller capturing the function to add.
	 */
	IDescController<IDescModel> getFunctionController();

	void setNumber(int number);

	/**
	 * Adds the captured function to the move and clears the capture.
	 */
	void addFunction();

	void deleteFunction(IDesc function);

	/**
	 * Loads the move description for editing.
	 */
	void edit(IDesc move);

	/**
	 * Adds the new move to the story, or saves the loaded one, then clears the page.
	 */
	void commit();

	void clear();

	void dispose();
}
