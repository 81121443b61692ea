package edu.mit.discourse.ui.preferences;

import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.IDiscourseUIConstants;
import edu.mit.discourse.ui.relprops.RelPropManager;
import edu.mit.discourse.ui.widgets.RelPropViewer;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Discourse preferences: the name and value of a new relation property, and the relation
 * property set, which can be imported and exported.
 */
public class PrefPageDiscourse extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private RelPropViewer viewer;

	/**
	 * The stored relation property set, kept from Restore Defaults until OK or Apply so that Cancel
	 * puts it back.
	 */
	private String stored;

	public PrefPageDiscourse() {
		super(GRID);
		setPreferenceStore(DiscourseUIPlugin.getDefault().getPreferenceStore());
		setDescription(DiscourseUIMessages.PrefPage_Discourse_description);
	}

	@Override
	protected void createFieldEditors() {
		addField(new StringFieldEditor(IDiscourseUIConstants.KEY_NewRelAttrDefaultName,
				DiscourseUIMessages.PrefEditor_NewRelationAttributeName_label, getFieldEditorParent()));
		addField(new StringFieldEditor(IDiscourseUIConstants.KEY_NewRelAttrDefaultValue,
				DiscourseUIMessages.PrefEditor_NewRelationAttributeValue_label, getFieldEditorParent()));
		viewer = new RelPropViewer(getFieldEditorParent(), SWT.NONE);
		viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
	}

	/**
	 * Also brings back the relation property set that RelPropManager ships.
	 */
	@Override
	protected void performDefaults() {
		if (stored == null)
			stored = getPreferenceStore().getString(IDiscourseUIConstants.KEY_RelPropXML);
		getPreferenceStore().setToDefault(IDiscourseUIConstants.KEY_RelPropXML);
		((RelPropManager) DiscourseUIPlugin.getDefault().getRelPropManager()).doInit();
		viewer.getTreeViewer().refresh();
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		stored = null;
		return super.performOk();
	}

	@Override
	public boolean performCancel() {
		if (stored != null) {
			getPreferenceStore().setValue(IDiscourseUIConstants.KEY_RelPropXML, stored);
			((RelPropManager) DiscourseUIPlugin.getDefault().getRelPropManager()).doInit();
		}
		return super.performCancel();
	}

	public void init(IWorkbench workbench) {
	}
}
