package edu.mit.semantics.ui.controllers;

import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.model.ITimeLinkModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.controllers.IDescController;

/**
 * The controller of the time link creator page: it builds a link of a source, a related
 * participant, a signal and a relation type, or changes a loaded link.
 */
public interface ITimeLinkController {

	ITimeLinkModel getLinkModel();

	ISegmentController getSignalController();

	IDescController<?> getSourceController();

	IDescController<?> getRelatedController();

	void setRelationType(IRelType type);

	/**
	 * Loads the time link description for editing.
	 */
	void load(IDesc link);

	/**
	 * Adds the new link to the story, or saves the loaded one, then clears the page.
	 */
	void commit();

	void clear();

	void dispose();
}
