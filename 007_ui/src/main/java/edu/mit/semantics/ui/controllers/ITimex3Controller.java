package edu.mit.semantics.ui.controllers;

import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.model.ITimex3Model;
import edu.mit.story.core.desc.IDesc;

/**
 * The controller of the time expression creator page: it captures the tokens of the expression
 * (as its own segment set) and of its quantifier and frequency, or changes a loaded expression.
 */
public interface ITimex3Controller extends ISegmentSetController {

	ITimex3Model getModel();

	ISegmentSetController getQuantController();

	ISegmentSetController getFreqController();

	void setType(ITimex3.Type type);

	void setModification(ITimex3.Mod mod);

	void setFunction(ITimex3.Function function);

	/**
	 * Loads the time expression description for editing.
	 */
	void load(IDesc timex);

	/**
	 * Adds the new expression to the story, or saves the loaded one, then clears the page.
	 */
	void commit();

	void dispose();
}
