/*
 * Binds the semantics details page to the mental-state representation, with content and label
 * providers built for the page's story editor, and adds a group of actions that change the valence
 * of mental states.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.ui.actions.ChangeMentalStateValenceFeatureActionGroup;
import edu.mit.semantics.ui.content.MentalStateContentProvider;
import edu.mit.semantics.ui.label.MentalStateLabelProvider;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Details page of the mental states, under the events they are about, with a Valence menu.
 */
public class MentalStateDetailsPage extends AbstractSemanticsDetailsPage {

	@Override
	protected IRep getRep() {
		return MentalStateRep.getInstance();
	}

	@Override
	protected StoryEditorContentProvider createContentProvider() {
		return new MentalStateContentProvider(getStoryEditor());
	}

	@Override
	protected StoryModelLabelProvider createLabelProvider() {
		return new MentalStateLabelProvider(getStoryEditor());
	}

	/**
	 * The action group is built on the given selection provider, and its valence changes apply to
	 * the items selected there.
	 */
	@Override
	protected ActionGroup createChangeActions(ISelectionProvider provider) {
		return new ChangeMentalStateValenceFeatureActionGroup(getStoryEditor(), provider);
	}
}
