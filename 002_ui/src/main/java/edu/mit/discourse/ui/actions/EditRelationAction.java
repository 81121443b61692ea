/*
 * Brings the editor of the relation selected in the tree to the front, opens the relation creator
 * view and hands the selected description, with the story's data, to the widget of the view's
 * current page.
 */
package edu.mit.discourse.ui.actions;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.IDiscourseUIConstantIDs;
import edu.mit.discourse.ui.views.RelationCreatorView;
import edu.mit.discourse.ui.views.RelationCreatorView.RelationCreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.actions.generic.EditAction;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;

/**
 * Loads the relation selected in a tree into the relation creator view of its editor, for editing.
 */
public class EditRelationAction extends EditAction {

	private final IStoryEditor editor;
	private final TreeViewer viewer;

	public EditRelationAction(IStoryEditor editor, TreeViewer viewer) {
		this.editor = editor;
		this.viewer = viewer;
	}

	@Override
	protected void doEdit() {
		// When the selection does not give one relation description, nothing is opened or changed.
		IDesc desc = DescActionUtils.extractSingle(viewer.getSelection(), RelationRep.getInstance());
		if (desc == null)
			return;
		// The view shows the page of the active editor, so the editor must be activated before the
		// page is read.
		editor.getSite().getPage().activate(editor);
		IViewPart part = WorkbenchUtils.openView(editor.getSite().getWorkbenchWindow(),
				IDiscourseUIConstantIDs.VIEW_RelationCreator);
		// If the view does not open or its current page is not a relation creator page, the edit
		// is dropped without a message.
		if (part instanceof RelationCreatorView
				&& ((RelationCreatorView) part).getCurrentPage() instanceof RelationCreatorPage)
			((RelationCreatorPage) ((RelationCreatorView) part).getCurrentPage()).getWidget().editRelation(desc,
					editor.getStoryModel().getData());
	}
}
