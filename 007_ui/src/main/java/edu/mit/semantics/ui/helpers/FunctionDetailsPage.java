/*
 * Binds the semantics details page to the function representation: getRep names the rep, and the
 * two factory methods build its function content and label providers for the page's own story
 * editor.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.ui.content.FunctionContentProvider;
import edu.mit.semantics.ui.label.FunctionLabelProvider;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.label.StoryModelLabelProvider;

/**
 * Details page of the functions and their instances.
 */
public class FunctionDetailsPage extends AbstractSemanticsDetailsPage {

	@Override
	protected IRep getRep() {
		return FunctionRep.getInstance();
	}

	@Override
	protected StoryEditorContentProvider createContentProvider() {
		return new FunctionContentProvider(getStoryEditor());
	}

	@Override
	protected StoryModelLabelProvider createLabelProvider() {
		return new FunctionLabelProvider(getStoryEditor());
	}
}
