/*
 * Builds the entries of a delete-metadata menu from the active editor. When that editor is an
 * IStoryEditor, it makes one push item per meta rep descriptor from the plugin's meta rep manager,
 * in the list's order, and each item runs the delete-metadata command with that descriptor's ID as
 * a parameter. A final "All" item runs the same command with no parameter. Any other active
 * editor, including none, yields a single disabled placeholder item.
 */
package edu.mit.story.ui.menu;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class DeleteMetadataProvider extends CompoundContributionItem {
    public static final String commandID
        = "edu.mit.story.ui.commands.deleteMetadata";

    /**
     * Parameter key under which each item passes its descriptor ID; it is built from commandID, so
     * changing the command ID also changes this key.
     */
    public static final String paramID = commandID + ".rep";

    /**
     * Static, so one placeholder array is shared by every instance and returned as is whenever no
     * story editor is active.
     */
    protected static final IContributionItem[] noAction
        = new IContributionItem[]{
            new ActionContributionItem(new NoAction())
        };

    protected IContributionItem[] getContributionItems() {
        IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                              .getActivePage()
                              .getActiveEditor();
        if (part instanceof IStoryEditor) {
            List<IMetaRep<?>> metareps = StoryPlugin.getDefault().getMetaRepManager()
                                                 .getDescriptors();

            // One slot per descriptor plus one for "All": with three descriptors the array has
            // four entries, indexes 0 to 2 for the descriptors and 3 for "All".
            IContributionItem[] array
                = new IContributionItem[metareps.size() + 1];

            for (int i = 0; i < metareps.size(); i++) {
                CommandContributionItemParameter ccip
                    = new CommandContributionItemParameter(
                            PlatformUI.getWorkbench(),
                            null,
                            commandID,
                            CommandContributionItem.STYLE_PUSH);

                ccip.parameters = new HashMap(1);
                ccip.parameters.put(paramID, metareps.get(i).getID());

                ccip.label = metareps.get(i).getName();
                array[i] = new CommandContributionItem(ccip);
            }

            CommandContributionItemParameter ccip
                = new CommandContributionItemParameter(
                        PlatformUI.getWorkbench(),
                        null,
                        commandID,
                        CommandContributionItem.STYLE_PUSH);

            // No parameters map is set on this item, so the command runs without the rep
            // parameter, unlike the per-descriptor items.
            ccip.label = "All";
            array[metareps.size()] = (new CommandContributionItem(ccip));

            return array;
        } else {
            return noAction;
        }
    }

    protected static class NoAction extends Action {
        public NoAction() {
            setEnabled(false);
            setText("(No Actions Available)");
        }
    }
}
