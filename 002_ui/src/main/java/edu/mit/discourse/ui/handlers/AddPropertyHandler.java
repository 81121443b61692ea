/*
 * Attaches a referent property to the tokens selected in the active Story Editor. It reads the
 * property type from the command parameter and collects the selected tokens. It asks the user for
 * a referent through ReferentSelectionDialog, then records the new property as a model edit. The
 * model is left unchanged when the dialog is cancelled.
 */
package edu.mit.discourse.ui.handlers;

import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.ReferentProperty;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Makes a referent property of the chosen type (the command parameter; unknown without one) on
 * the selected tokens, about a referent the user picks.
 */
public class AddPropertyHandler extends AbstractHandler {

	/**
	 * Key of the command parameter whose converted value is cast to PropertyType; when the
	 * parameter is absent the value is null and the property gets UNKNOWN.
	 */
	public static final String PARAM_PropertyType = "edu.mit.discourse.ui.commandParameter.addProperty.PropertyType";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStoryEditor editor = StoryEditorUtils.extractStoryEditor(HandlerUtil.getActiveEditor(event));
		PropertyType type = (PropertyType) event.getObjectParameterForExecution(PARAM_PropertyType);
		// Tokens is null whenever editor is null, so the null test on tokens in the next line also
		// guards the editor use there.
		IDescSet tokens = editor == null ? null : ParsingUtils.getSelectedTokens(editor);
		if (tokens == null || tokens.isEmpty() || !editor.getStoryModel().supports(RefPropRep.getInstance())) {
			Display.getCurrent().beep();
			return null;
		}
		IStoryData data = editor.getStoryModel().getData();
		IDesc referent = ReferentSelectionDialog.open(editor, null,
				NLS.bind(DiscourseUIMessages.MSG_SelectReferent, TextRep.getPrettyText(tokens, data)));
		if (referent == null)
			return null;
		// The extent is a single segment spanning every selected token, built against TokenRep in
		// the current story data.
		ReferentProperty prop = new ReferentProperty(type == null ? PropertyType.UNKNOWN : type, referent,
				Collections.<IHasPosition> singleton(new Segment(tokens, TokenRep.getInstance(), data)));
		// The edit's position is computed from the finished property, so the extent must be in
		// place before this call; the timing marks the change as made by the user.
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), RefPropRep.getInstance(), prop.calculatePosition(),
				prop, new Timing("user", true), null);
		return null;
	}
}
