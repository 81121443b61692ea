package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.EvaluationContext;

/**
 * Enabled only for a story editor with at least one selected token.
 */
public class CreateTagDataHandler extends AbstractHandler {
	/**
	 * Identifier of the command parameter carrying the tag ID.
	 */
	public static final String PARAM_TagID = "edu.mit.parsing.ui.commandParameter.createTag.tagID";
	@Override
	public void setEnabled(Object context) {
		if(context instanceof EvaluationContext) {
			EvaluationContext evalContext = (EvaluationContext) context;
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
		return null;
	}
}
