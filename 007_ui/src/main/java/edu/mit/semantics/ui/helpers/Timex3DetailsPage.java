/*
 * Supplies the time-expression parts of a semantics details page. The base class calls these four
 * hooks to get the representation whose descriptions it lists, the content and label providers
 * built over the page's story editor, and the group of actions that change features of the chosen
 * entries.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.semantics.ui.actions.ChangeTimexFeatureActionGroup;
import edu.mit.semantics.ui.content.Timex3ContentProvider;
import edu.mit.semantics.ui.label.Timex3LabelProvider;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Details page of the time expressions, with Type, Modifier and Function menus.
 */
public class Timex3DetailsPage extends AbstractSemanticsDetailsPage {

	@Override
	protected IRep getRep() {
		return Timex3Rep.getInstance();
	}

	@Override
	protected StoryEditorContentProvider createContentProvider() {
		return new Timex3ContentProvider(getStoryEditor());
	}

	@Override
	protected StoryModelLabelProvider createLabelProvider() {
		return new Timex3LabelProvider(getStoryEditor());
	}

	@Override
	protected ActionGroup createChangeActions(ISelectionProvider provider) {
		// The actions are given the provider the base class passes in, so they work on what that
		// provider reports as selected.
		return new ChangeTimexFeatureActionGroup(getStoryEditor(), provider);
	}
}
