/*
 * Assigns a stem to one word in the active story editor. The user picks a word from the selection
 * and edits its stem in a dialog built from the word's extracted info. The result is applied to
 * the story model as one change with its timing.
 */
package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.rep.stem.AssignStemChange;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.rep.stem.StemData;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.parsing.core.util.WordInfo;
import edu.mit.parsing.ui.dialogs.StemSpecificationDialog;
import edu.mit.parsing.ui.dialogs.WordSelectionDialog;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class AssignStemHandler extends AbstractHandler {
	
	@Override
	public void setEnabled(Object context) {
		// Enabled only when the active editor is a story editor with at least one selected token.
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
		// Taken before the dialogs open, so the recorded timing covers the user's choices.
		Date start = new Date();
		IStoryEditor editor = (IStoryEditor) HandlerUtil.getActiveEditor(event);
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		// An empty selection beeps and changes nothing.
		if(tokens.isEmpty()) {
			PlatformUI.getWorkbench().getDisplay().beep();
			return null;
		}
		
		IDesc word = WordSelectionDialog.open(editor);
		if(word == null)
			return null;
		WordInfo info = WordInfo.extract(word, editor.getStoryModel());
		StemSpecificationDialog dialog = StemSpecificationDialog.create(editor.getSite().getShell(), info, true);
		dialog.open();
		// CANCEL aborts the command. OK wraps the dialog's value in new stem data. Any other
		// return code leaves the stem null, and the change is still applied with that null stem.
		if(dialog.getReturnCode() == Window.CANCEL)
			return null;
		IStemData newStem = null;
		if(dialog.getReturnCode() == Window.OK)
			newStem = new StemData(dialog.getValue());
		
		ITiming timing = new Timing(start, getClass().getCanonicalName());
		// The change refers to the word by its ID and records the time since the command started
		// under this class's name.
		editor.getStoryModel().applyChange(this,
				new AssignStemChange(newStem, word.getID(), timing), false);
		
		return null;
	}
	
}
