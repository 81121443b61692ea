package edu.mit.story.ui.handlers;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.wizards.GenerateTextsWizard;

import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the generate-texts command: opens the {@link GenerateTextsWizard} for the target
 * named by the command's parameter, on the current selection.
 */
public class GenerateTextsHandler extends AbstractHandler {

	public static final String COMMAND_ID = "edu.mit.story.ui.generateTexts";
	public static final String PARAM_TARGET = COMMAND_ID + ".target";

	/**
	 * What is generated: the kind of file taken as a target, and the representation computed for
	 * each story.
	 */
	public enum GenerationTarget {
		/** Stories made from plain text files, with their text regions. */
		STORIES("Stories from Text", "txt", "edu.mit.story.text"),
		/** Semantic roles added to stories. */
		SEMANTIC_ROLES("Semantic Roles", "sty", "edu.mit.semantics.semroles");

		private final String name;
		private final String extension;
		private final String repID;

		private GenerationTarget(String name, String extension, String repID) {
			this.name = name;
			this.extension = extension;
			this.repID = repID;
		}

		public String getName() {
			return name;
		}

		/**
		 * The extension of the target files.
		 */
		public String getFileExtension() {
			return extension;
		}

		/**
		 * The change that computes the representation over a whole story: its own batch change,
		 * else the addition of the representation with its default factory; null if the
		 * representation is not registered.
		 */
		public IModelChange getChange() {
			IRep rep = StoryPlugin.getDefault().getRepManager().getRep(repID);
			if (rep == null)
				return null;
			IModelChange change = rep.getBatchModelChange();
			return (change != null) ? change : new AddRepsWithConfigChange(Collections.singleton(rep), null, null);
		}
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		GenerationTarget target;
		try {
			target = GenerationTarget.valueOf(event.getParameter(PARAM_TARGET));
		} catch (RuntimeException e) {
			throw new ExecutionException("Unknown generation target: " + event.getParameter(PARAM_TARGET), e);
		}
		IModelChange change = target.getChange();
		if (change == null) {
			MessageDialog.openError(shell, "Generate Texts", "The representation of " + target.getName()
					+ " is not installed.");
			return null;
		}
		new WizardDialog(shell, new GenerateTextsWizard(target, HandlerUtil.getCurrentSelection(event), change))
				.open();
		return null;
	}
}
