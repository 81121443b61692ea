/*
 * Supplies a dynamic menu with one push item per Archetype constant, each running the
 * create-archetype command with that constant as its parameter. ArchetypeConverter maps the
 * parameter between the constant and its enum name, and ArchetypeValues exposes the shared map
 * that the static block builds once from display name to enum name.
 */
package edu.mit.semantics.ui.command;

import edu.mit.semantics.core.rep.archetype.Archetype;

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
 * Menu to provide access to all archetypes.
 * 
 *
 */
public class CreateArchetypeMenu
extends CompoundContributionItem {

	/**
	 * Command every item in this menu invokes.
	 */
	public static final String COMMAND_ID_CreateArchetype = "edu.mit.semantics.command.createArchetype";
	
	public static class ArchetypeConverter
	extends AbstractParameterValueConverter {
		/**
		 * Matches the exact enum name; an unknown or null value returns null rather than throwing.
		 */
		@Override
			public Archetype convertToObject(String value)
					throws ParameterValueConversionException{
			for (Archetype type : Archetype.values()) {
				if (type.name().equals(value))
					return type;
			}
			return null;
		}
		@Override
			public String convertToString(Object value)
					throws ParameterValueConversionException{
			// Null passes through; a value that is not an Archetype fails the cast.
			if(value == null) return null;
			Archetype type = (Archetype)value;
			return type.name();
		}
	}
	
	public static class ArchetypeValues
	implements IParameterValues {
		@Override
		public Map getParameterValues() {
			return values;
		}
	}
	
	/**
	 * Display name to enum name; if two constants share a display name the later one overwrites
	 * the earlier. Wrapped unmodifiable because ArchetypeValues hands it out directly.
	 */
	private static final Map<String, String> values;
	static {
		Map<String, String> hidden = new HashMap<String, String>();
		for(Archetype type : Archetype.values()) {
			hidden.put(type.getName(), type.name());
		}
		values = Collections.unmodifiableMap(hidden);
	}
	
	public CreateArchetypeMenu() {}

	public CreateArchetypeMenu(String id) {
		super(id);
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		// Rebuilt on every call, one item per constant, each item id being the enum name.
		Archetype[] values = Archetype.values();
		IContributionItem[] items = new IContributionItem[values.length];
		IServiceLocator locator = PlatformUI.getWorkbench();
		for(int i = 0; i < values.length; i++) {
			Archetype type = values[i];
			CommandContributionItemParameter params = 
					new CommandContributionItemParameter(
							locator, type.name(),
							COMMAND_ID_CreateArchetype, CommandContributionItem.STYLE_PUSH);
			params.label = type.getName();
			// Mnemonic is the display name's first character; an empty name would throw here.
			params.mnemonic = type.getName().substring(0, 1);
			// The Archetype object itself is passed as the parameter value, keyed by the command's
			// parameter id.
			params.parameters = Collections.singletonMap(
					"edu.mit.semantics.ui.commandParameter.createArchetype.Archetype", type);
			items[i] = new CommandContributionItem(params);
		}
		return items;
	}
}
