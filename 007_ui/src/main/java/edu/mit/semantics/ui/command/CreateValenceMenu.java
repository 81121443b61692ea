/*
 * Supplies a dynamic menu with one push item per Valence constant, each running the create-valence
 * command with that constant as its parameter. ValenceConverter maps the parameter between the
 * constant and its enum name, and ValenceValues exposes the shared display-name-to-enum-name map
 * built once in the static block.
 */
package edu.mit.semantics.ui.command;

import edu.mit.semantics.core.rep.valence.Valence;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValueConversionException;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Menu to provide access to all valences.
 * 
 *
 */
public class CreateValenceMenu
extends CompoundContributionItem {

	/**
	 * Command every item in this menu invokes.
	 */
	public static final String COMMAND_ID_CreateValence = "edu.mit.semantics.command.createValence";
	
	public static class ValenceConverter
	extends AbstractParameterValueConverter {
		/**
		 * Exact enum-name match; an unrecognised or null string yields null instead of an
		 * exception.
		 */
		@Override
			public Valence convertToObject(String value)
					throws ParameterValueConversionException{
			for (Valence type : Valence.values()) {
				if (type.name().equals(value))
					return type;
			}
			return null;
		}
		@Override
			public String convertToString(Object value)
					throws ParameterValueConversionException{
			// Null maps to null; a non-Valence value fails the cast.
			if(value == null) return null;
			Valence type = (Valence)value;
			return type.name();
		}
	}
	
	public static class ValenceValues
	implements IParameterValues {
		@Override
		public Map getParameterValues() {
			return values;
		}
	}
	
	/**
	 * Keyed by display name, valued by enum name; duplicate display names keep the last constant.
	 * Unmodifiable since getParameterValues returns it as is.
	 */
	private static final Map<String, String> values;
	static {
		Map<String, String> hidden = new HashMap<String, String>();
		for(Valence type : Valence.values()) {
			hidden.put(type.getName(), type.name());
		}
		values = Collections.unmodifiableMap(hidden);
	}
	
	public CreateValenceMenu() {}

	public CreateValenceMenu(String id) {
		super(id);
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		// Recreated each time the menu is filled; each item id is the constant's enum name.
		Valence[] values = Valence.values();
		IContributionItem[] items = new IContributionItem[values.length];
		IServiceLocator locator = PlatformUI.getWorkbench();
		for(int i = 0; i < values.length; i++) {
			Valence type = values[i];
			CommandContributionItemParameter params = 
					new CommandContributionItemParameter(
							locator, type.name(),
			    			COMMAND_ID_CreateValence, CommandContributionItem.STYLE_PUSH);
			params.label = type.getName();
			// Uses the display name's first character as mnemonic, so an empty name would throw.
			params.mnemonic = type.getName().substring(0, 1);
			// Passes the Valence object itself under the command's parameter id.
			params.parameters = Collections.singletonMap(
					"edu.mit.semantics.ui.commandParameter.createValence.Valence", type);
			items[i] = new CommandContributionItem(params);
		}
		return items;
	}
}
