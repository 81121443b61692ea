/*
 * Deletes the descriptions picked in a tree viewer and keeps the action's enablement in step with
 * the viewer's selection, which it listens to from construction on.
 */
package edu.mit.story.ui.actions.generic;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.ui.actions.DescActionUtils;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Deletes the descriptions selected in a tree from the editor's story; enabled while every
 * selected description can be deleted.
 */
public class DeleteDescAction extends DeleteAction implements ISelectionChangedListener {

	private final IStoryEditor editor;
	private final TreeViewer viewer;

	public DeleteDescAction(IStoryEditor editor, TreeViewer viewer) {
		this.editor = editor;
		this.viewer = viewer;
		viewer.addSelectionChangedListener(this);
		// Sets the initial enablement from whatever the viewer already has selected.
		update();
	}

	@Override
	protected void doDelete() {
		// The change covers every selected description in one RemoveDescriptionsChange; whether
		// they may be deleted is settled earlier, by update.
		List<IDesc> descs = SelectionUtils.extractAll(viewer.getSelection(), IDesc.class);
		// An empty selection applies no change.
		if (!descs.isEmpty())
			editor.getStoryModel().applyChange(this,
					new RemoveDescriptionsChange(descs.toArray(new IDesc[descs.size()])), false);
	}

	@Override
	public void update() {
		List<IDesc> descs = SelectionUtils.extractAll(viewer.getSelection(), IDesc.class);
		// Starts false for an empty selection and is cleared by any description that fails
		// canDelete, such as one of the story's primary representation.
		boolean enabled = !descs.isEmpty();
		for (IDesc desc : descs)
			enabled &= DescActionUtils.canDelete(desc, editor.getStoryModel());
		setEnabled(enabled);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		update();
	}
}
