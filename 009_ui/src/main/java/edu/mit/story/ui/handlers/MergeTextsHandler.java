package edu.mit.story.ui.handlers;

import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.ui.wizards.MergeTextsWizard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the merge-texts command: opens the {@link MergeTextsWizard} with the merge profile
 * named by the command's optional parameter, or with a plain merge when there is none.
 */
public class MergeTextsHandler extends AbstractHandler {

	public static final String COMMAND_ID = "edu.mit.story.ui.mergeTexts";
	public static final String PARAM_PROFILE = COMMAND_ID + ".profile";

	/**
	 * The extension point of the merge profiles: elements "profile" with id, name and class (a
	 * {@link IMergeModel}).
	 */
	public static final String EXTENSION_POINT = "edu.mit.story.ui.mergeProfiles";

	/**
	 * The registered merge profiles: name to id, in the order of the registry.
	 */
	public static class MergeProfileTypes implements IParameterValues {
		public Map<String, String> getParameterValues() {
			Map<String, String> result = new LinkedHashMap<String, String>();
			for (IConfigurationElement element : getProfiles())
				result.put(element.getAttribute("name"), element.getAttribute("id"));
			return result;
		}
	}

	protected static IConfigurationElement[] getProfiles() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String id = event.getParameter(PARAM_PROFILE);
		String name = "Other";
		IMergeModel profile = null;
		if (id != null) {
			for (IConfigurationElement element : getProfiles())
				if (id.equals(element.getAttribute("id"))) {
					try {
						profile = (IMergeModel) element.createExecutableExtension("class");
						name = element.getAttribute("name");
					} catch (CoreException e) {
						throw new ExecutionException("Cannot make the merge profile " + id, e);
					}
				}
			if (profile == null)
				throw new ExecutionException("Unknown merge profile: " + id);
		}
		new WizardDialog(HandlerUtil.getActiveShellChecked(event), new MergeTextsWizard(name, profile,
				HandlerUtil.getCurrentSelection(event))).open();
		return null;
	}
}
