package edu.mit.story.ui.preferences.editor;

import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.manager.IManager;

import java.util.List;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A preference combo that offers the descriptors of a manager: it shows their names and stores
 * their ids.
 */
public class ManagerBackedComboFieldEditor extends ComboFieldEditor {

	public ManagerBackedComboFieldEditor(String name, String labelText, IManager<?> manager, Composite parent) {
		super(name, labelText, getEntries(manager), parent);
	}

	/**
	 * The name and the id of each descriptor of the manager.
	 */
	private static String[][] getEntries(IManager<?> manager) {
		List<?> descriptors = manager.getDescriptors();
		String[][] entries = new String[descriptors.size()][];
		for (int i = 0; i < entries.length; i++) {
			IDescriptor desc = (IDescriptor) descriptors.get(i);
			entries[i] = new String[] { desc.getName(), desc.getID() };
		}
		return entries;
	}
}
