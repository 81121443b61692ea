/*
 * Sets the part-of-speech tag of one word in the active story editor. The user picks a word from
 * the selection, then picks a tag in a chooser that starts on the word's current tag when exactly
 * one is found. The choice is applied to the story model as one change carrying its timing.
 */
package edu.mit.parsing.ui.handlers;

import edu.mit.parsing.core.rep.pos.AssignPOSChange;
import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.parsing.ui.dialogs.POSTagChooserDialog;
import edu.mit.parsing.ui.dialogs.WordSelectionDialog;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class AssignPOSHandler extends AbstractHandler {
	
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
		// Taken before any dialog opens, so the recorded timing spans the user's choices.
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
		
		IDescSet ds = editor.getStoryModel().getData().getDescriptions(POSRep.getInstance()).matchSet(word);
		IPosTag selTag = null;
		// Preselects a tag only when exactly one POS description belongs to this word's ID. A
		// second match clears it and stops the loop, so the chooser then opens with nothing
		// chosen.
		for(IDesc d : ds) {
			IPosTag tag = (IPosTag) d.getData();
			if(tag.getWord().getID() == word.getID()) {
				if(selTag != null) {
					selTag = null;
					break;
				}
				selTag = tag;
			}
		}
		IPosData newTag = POSTagChooserDialog.open(editor.getSite().getShell(),
				POSTagChooserDialog.Filter.TOKENS, selTag);
		// A null tag from the chooser ends the command without a change.
		if(newTag == null)
			return null;
		
		editor.getStoryModel().applyChange(this, new AssignPOSChange(newTag, word,
				new Timing(start, getClass().getCanonicalName())), false);
		
		return null;
	}
	
}
