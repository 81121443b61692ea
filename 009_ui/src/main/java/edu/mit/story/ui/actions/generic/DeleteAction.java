package edu.mit.story.ui.actions.generic;

import edu.mit.story.ui.StoryUIMessages;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * A Delete action bound to the standard Delete command, labelled from the keys Action.Delete.* of
 * the story UI messages; subclasses delete in {@link #doDelete()} and may set the enablement in
 * {@link #update()}.
 */
public abstract class DeleteAction extends ResourceAction2 {

	public DeleteAction() {
		super(StoryUIMessages.getBundle(), "Action.Delete.");
		setId(ActionFactory.DELETE.getId());
		setActionDefinitionId(IWorkbenchCommandConstants.EDIT_DELETE);
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
	}

	protected abstract void doDelete();

	@Override
	public void run() {
		doDelete();
	}
}
