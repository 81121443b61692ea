/*
 * Preference page of the parsing plugin with two combo editors laid out in a grid, reading and
 * writing the plugin's preference store.
 */
package edu.mit.parsing.ui.preferences.page;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.story.ui.preferences.editor.ManagerBackedComboFieldEditor;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PrefPageParsing extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{

	public PrefPageParsing()
	{
		super(GRID);
		setPreferenceStore(ParsingPlugin.getDefault().getPreferenceStore());
		setDescription(ParsingMessages.PREF_PAGE_NAME_ParsingPlugin);
	}

	@Override
	protected void createFieldEditors()
	{
		// Each editor gets a key in the store, a label and the plugin manager whose entries it
		// offers; addField ties it to the page's load and save.
		FieldEditor editor = new ManagerBackedComboFieldEditor("DefaultTokenizerID",
				ParsingMessages.PREF_DefaultTokenizerID_name,
				ParsingPlugin.getDefault().getTokenizerManager(),
				getFieldEditorParent());
		addField(editor);
		
		editor = new ManagerBackedComboFieldEditor("DefaultStemmerID",
				ParsingMessages.PREF_DefaultStemmerID_name,
				ParsingPlugin.getDefault().getStemmerManager(),
				getFieldEditorParent());
		addField(editor);
	}

	/**
	 * Nothing is needed from the workbench; the store is set in the constructor.
	 */
	public void init(IWorkbench workbench)
	{
		// Unused
	}

}
