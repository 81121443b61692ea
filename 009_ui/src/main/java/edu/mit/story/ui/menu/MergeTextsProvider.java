/*
 * Builds the merge-texts menu: one push item per entry of the merge profile parameter map,
 * labelled with the entry's key and passing the entry's value as the profile parameter. These are
 * followed by a separator and an "Other" item that runs the same command with no profile
 * parameter, so the separator and "Other" appear even when the map is empty.
 */
package edu.mit.story.ui.menu;

import edu.mit.story.ui.handlers.MergeTextsHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**A CompoundContributionItem which provides a merge-texts menu entry
 * for each merge profile, followed by an "Other" entry.*/
public class MergeTextsProvider extends CompoundContributionItem {
    protected IContributionItem[] getContributionItems() {
        List<IContributionItem> items = new LinkedList();

        // Items appear in the iteration order of the map returned by getParameterValues(); the
        // cast below relies on its entries having String keys and values.
        for (Object p : new MergeTextsHandler.MergeProfileTypes().getParameterValues().entrySet()) {
            Map.Entry<String, String> e = (Map.Entry<String, String>)p;

            CommandContributionItemParameter ccip
                = new CommandContributionItemParameter(
                        PlatformUI.getWorkbench(),
                        null,
                        "edu.mit.story.ui.mergeTexts",
                        CommandContributionItem.STYLE_PUSH);

            ccip.parameters = new HashMap(1);
            ccip.parameters.put("edu.mit.story.ui.mergeTexts.profile", e.getValue());

            ccip.label = e.getKey();
            // The mnemonic is the key's first character, so an empty key makes substring throw
            // StringIndexOutOfBoundsException.
            ccip.mnemonic = e.getKey().substring(0, 1);
            items.add(new CommandContributionItem(ccip));
        }

        items.add(new Separator());

        CommandContributionItemParameter ccip
            = new CommandContributionItemParameter(
                    PlatformUI.getWorkbench(),
                    null,
                    "edu.mit.story.ui.mergeTexts",
                    CommandContributionItem.STYLE_PUSH);

        // No parameters map is set here, so this item runs the command with the profile parameter
        // absent.
        ccip.label = "Other";
        ccip.mnemonic = ccip.label.substring(0, 1);
        items.add(new CommandContributionItem(ccip));

        return items.toArray(new IContributionItem[items.size()]);
    }
}
