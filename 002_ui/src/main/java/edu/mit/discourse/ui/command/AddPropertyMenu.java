/*
 * Builds a dynamic menu with one push item for each PropertyType constant. Each item runs the
 * add-property command and passes its constant as the command parameter.
 */
package edu.mit.discourse.ui.command;

import edu.mit.discourse.core.rep.refprops.PropertyType;

import java.util.Collections;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

public class AddPropertyMenu extends CompoundContributionItem {
    
    public static final String COMMAND_ID_AddProperty = "edu.mit.discourse.command.addProperty";

    public AddPropertyMenu() {
        super();
    }

    public AddPropertyMenu(String id) {
        super(id);
    }

    /**
     * Items are rebuilt on each call, in enum declaration order. Each item's id is the constant
     * name, while its label is the display name.
     */
    protected IContributionItem[] getContributionItems() {     
        PropertyType[] values = PropertyType.values();
        IContributionItem[] items = new IContributionItem[values.length];
        IServiceLocator locator = PlatformUI.getWorkbench();
        for(int i = 0; i < values.length; i++) {
            PropertyType type = values[i];
            CommandContributionItemParameter params =
                new CommandContributionItemParameter(locator,
                        type.name(),
                        COMMAND_ID_AddProperty,
                        CommandContributionItem.STYLE_PUSH);
            params.label = type.getName();
            // The mnemonic is the first character of the display name, so two types whose names
            // start with the same letter share a mnemonic.
            params.mnemonic = type.getName().substring(0, 1);
            // The parameter map holds the enum constant itself under the command's parameter id.
            params.parameters = Collections.singletonMap(
                    "edu.mit.discourse.ui.commandParameter.addProperty.PropertyType", type);
            items[i] = new CommandContributionItem(params);
        }
        return items;
    }
    

}
