/*
 * Builds one push menu item per GenerationTarget constant, in declaration order, each running the
 * generate-texts command with that constant as its target parameter.
 */
package edu.mit.story.ui.menu;

import edu.mit.story.ui.handlers.GenerateTextsHandler;

import java.util.HashMap;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**A CompoundContributionItem which produces a menu contribution
 * for each generation target.
 * 
 * Each contribution drives the generate-texts command with the
 * chosen target as its parameter.
 */
public class GenerateTextsProvider extends CompoundContributionItem {
    protected IContributionItem[] getContributionItems() {
        GenerateTextsHandler.GenerationTarget[] gs = GenerateTextsHandler.GenerationTarget.values();

        IContributionItem[] array = new IContributionItem[gs.length];

        for (int i = 0; i < gs.length; i ++) {
            CommandContributionItemParameter ccip
                = new CommandContributionItemParameter(
                        PlatformUI.getWorkbench(),
                        null,
                        "edu.mit.story.ui.generateTexts",
                        CommandContributionItem.STYLE_PUSH);

            ccip.parameters = new HashMap(1);
            // The parameter carries name(), the enum constant's identifier, while the label uses
            // getName(), so the handler receives the identifier form rather than the display text.
            ccip.parameters.put("edu.mit.story.ui.generateTexts.target", gs[i].name());

            ccip.label = gs[i].getName();
            // The mnemonic is the first character of the display name; an empty getName() would
            // make substring throw StringIndexOutOfBoundsException.
            ccip.mnemonic = gs[i].getName().substring(0, 1);
            array[i] = (new CommandContributionItem(ccip));
        }

        return array;
    }
}
