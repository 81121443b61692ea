package edu.mit.story.ui.handlers;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveMetadataChange;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.menu.DeleteMetadataProvider;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the delete-metadata command: removes from the story of the active Story Editor the
 * metadata of the kind named by the command's optional parameter, or all metadata without one.
 */
public class DeleteMetadataHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		if (!(part instanceof IStoryEditor))
			return null;
		String id = event.getParameter(DeleteMetadataProvider.paramID);
		IModelChange change;
		if (id == null) {
			change = new RemoveMetadataChange();
		} else {
			IMetaRep<?> rep = StoryPlugin.getDefault().getMetaRepManager().getDescriptor(id);
			if (rep == null)
				throw new ExecutionException("Unknown metadata: " + id);
			change = new RemoveMetadataChange(rep);
		}
		((IStoryEditor) part).getStoryModel().applyChange(this, change, false);
		return null;
	}
}
