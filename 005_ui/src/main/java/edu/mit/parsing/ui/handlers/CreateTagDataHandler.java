package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.parsing.ui.actions.CreateTagDataMenu;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Tags the selected tokens with the tag of the story's tagset that the command parameter names.
 * Enabled only for a story editor with at least one selected token.
 */
public class CreateTagDataHandler extends AbstractHandler {
	/**
	 * Identifier of the command parameter carrying the tag ID.
	 */
	public static final String PARAM_TagID = "edu.mit.parsing.ui.commandParameter.createTag.tagID";
	@Override
	public void setEnabled(Object context) {
		if(context instanceof IEvaluationContext) {
			IEvaluationContext evalContext = (IEvaluationContext) context;
			Object value = evalContext.getVariable("activeEditor");
			if(value instanceof IStoryEditor) {
				IStoryEditor editor = (IStoryEditor) value;
				IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
				setBaseEnabled(!tokens.isEmpty());
				return;
			}
		}
		setBaseEnabled(false);
	}
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		String tagID = event.getParameter(PARAM_TagID);
		ITagset tagset = TagRep.getTagset(editor.getStoryModel());
		if (tagset == null)
			return null;
		// the menu's action for the tag does the work
		CreateTagDataMenu menu = new CreateTagDataMenu();
		menu.initialize(editor.getSite());
		for (ITag tag : tagset)
			if (tag.getID().equals(tagID))
				menu.new CreateTagAction(tag).run();
		return null;
	}
}
