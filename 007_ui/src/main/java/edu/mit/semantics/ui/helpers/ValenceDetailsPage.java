/*
 * Supplies the event-valence parts of a semantics details page. The base class calls these four
 * hooks to get the representation whose descriptions it lists, the content and label providers
 * built over the page's story editor, and the group of actions that change the valence features of
 * the chosen entries.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.semantics.ui.actions.ChangeEventValenceFeatureActionGroup;
import edu.mit.semantics.ui.content.ValenceContentProvider;
import edu.mit.semantics.ui.label.ValenceLabelProvider;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Details page of the valences of events, with a Valence menu.
 */
public class ValenceDetailsPage extends AbstractSemanticsDetailsPage {

	@Override
	protected IRep getRep() {
		return ValenceRep.getInstance();
	}

	@Override
	protected StoryEditorContentProvider createContentProvider() {
		return new ValenceContentProvider(getStoryEditor());
	}

	@Override
	protected StoryModelLabelProvider createLabelProvider() {
		return new ValenceLabelProvider(getStoryEditor());
	}

	@Override
	protected ActionGroup createChangeActions(ISelectionProvider provider) {
		// The actions are given the provider the base class passes in, so they work on what that
		// provider reports as selected.
		return new ChangeEventValenceFeatureActionGroup(getStoryEditor(), provider);
	}
}
