package edu.mit.story.ui.wizards.page;

import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.model.IChangeRepSelectionModel;

/**
 * Page for adding representations to a story and removing them from it.
 */
public class SpecifyChangeRepsPage extends SpecifyStoryRepsPage {

	public static final String NAME = SpecifyChangeRepsPage.class.getSimpleName();

	public SpecifyChangeRepsPage(IRepSelectionController<? extends IChangeRepSelectionModel> controller) {
		super(NAME, controller);
		setTitle("Configure Representations");
		setDescription("Check the representations the story should have; unchecked ones are removed.");
	}
}
