package edu.mit.story.ui.items;

import edu.mit.story.core.util.IUtilityClass;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * Menu items for the standard Delete command and the story Edit command; they run whatever
 * handler is active for the command, such as the Delete or Edit action of the page shown.
 */
public final class CommandHooks implements IUtilityClass {

	/**
	 * The id of the story Edit command.
	 */
	public static final String EDIT_COMMAND_ID = "edu.mit.story.ui.command.edit";

	private CommandHooks() {
	}

	public static CommandContributionItem createDelete(IWorkbenchWindow window) {
		CommandContributionItemParameter param = new CommandContributionItemParameter(window, null,
				IWorkbenchCommandConstants.EDIT_DELETE, CommandContributionItem.STYLE_PUSH);
		ISharedImages images = window.getWorkbench().getSharedImages();
		param.icon = images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
		param.disabledIcon = images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED);
		return new CommandContributionItem(param);
	}

	public static CommandContributionItem createEdit(IWorkbenchWindow window) {
		return new CommandContributionItem(new CommandContributionItemParameter(window, null,
				EDIT_COMMAND_ID, CommandContributionItem.STYLE_PUSH));
	}
}
