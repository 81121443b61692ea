/*
 * Builds a helper page that edits one referent property through a RefPropController. The page has
 * a read-only type combo, a read-only text for the referent picked with ReferentSelectionDialog,
 * an extent capture widget, and commit and clear buttons. Widget events write into the controller.
 * The controller and the extent model call stateChanged, which pushes the controller's state back
 * into the widgets. Disposing the page disposes the controller and drops it.
 */
package edu.mit.discourse.ui.helpers;

import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.ui.controllers.RefPropController;
import edu.mit.discourse.ui.dialogs.ReferentSelectionDialog;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;

/**
 * Makes a referent property, or edits one: its type, the referent it is about and its extent,
 * captured from the Story Editor.
 */
public class RefPropCreatorPage extends HelperPage implements ICreatorPage, ChangeListener {

	public static final String ID = RefPropCreatorPage.class.getCanonicalName();

	protected RefPropController controller;
	protected Combo typeCombo;
	protected Text aboutText;
	protected SegmentSetCaptureWidget<ISegmentSetController> extentWidget;
	protected Button commitButton;
	protected Button clearButton;
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;

	@Override
	public void createControl(Composite parent) {
		// The controller is made before any widget because the listeners and the extent widget
		// below all reach into it.
		controller = new RefPropController(getStoryEditor(), "edu.mit.story.ui.annotation.target1");
		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);
		control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		control.setLayout(new GridLayout(3, false));
		createLabel(control, "Type");
		typeCombo = new Combo(control, SWT.READ_ONLY);
		// Items are added in enum order, so a combo index equals a PropertyType ordinal; both the
		// selection listener and stateChanged depend on this.
		for (PropertyType type : PropertyType.values())
			typeCombo.add(type.getName());
		typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		typeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Maps the index back through the enum, e.g. selecting the third item sets
				// PropertyType.values()[2].
				controller.setType(PropertyType.values()[typeCombo.getSelectionIndex()]);
			}
		});
		createLabel(control, "About");
		aboutText = new Text(control, SWT.BORDER | SWT.READ_ONLY);
		aboutText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button select = new Button(control, SWT.NONE);
		select.setText("Select...");
		select.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancelling yields null, which keeps the referent already set.
				IDesc referent = ReferentSelectionDialog.open(getStoryEditor());
				if (referent != null)
					controller.setAbout(referent);
			}
		});
		createLabel(control, "Extent");
		extentWidget = new SegmentSetCaptureWidget<ISegmentSetController>(control, SWT.NONE,
				controller.getExtentController());
		extentWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Composite buttons = new Composite(control, SWT.NONE);
		ColorManager.inheritColors(buttons);
		// The button row spans all three grid columns and sits at the right end.
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
		buttons.setLayout(zeroMargins(new GridLayout(2, false)));
		commitButton = new Button(buttons, SWT.NONE);
		commitAction = new ButtonAction(commitButton) {
			public void run() {
				controller.commit();
			}
		};
		clearButton = new Button(buttons, SWT.NONE);
		clearAction = new ButtonAction(clearButton) {
			public void run() {
				controller.clear();
			}
		};
		// Changes to the property and to its captured extent both refresh the page.
		controller.addChangeListener(this);
		controller.getExtentController().getModel().addChangeListener(this);
		// Fills the widgets once from the controller's initial state, since no change event has
		// fired yet.
		stateChanged(null);
	}

	private static void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		ColorManager.inheritColors(label);
		label.setText(text);
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		bind(actionBars, extentWidget.getAddAction(), "edu.mit.story.ui.commands.add.1");
		bind(actionBars, extentWidget.getSubtractAction(), "edu.mit.story.ui.commands.subtract.1");
		bind(actionBars, extentWidget.getClearAction(), "edu.mit.story.ui.commands.clear.1");
		bind(actionBars, commitAction, "edu.mit.story.ui.commands.commit.0");
		bind(actionBars, clearAction, "edu.mit.story.ui.commands.clear.0");
	}

	private static void bind(IActionBars actionBars, IAction action, String id) {
		// The definition id ties the action to the command, and registering it under the same id
		// makes it this page's handler for that command.
		action.setActionDefinitionId(id);
		actionBars.setGlobalActionHandler(id, action);
	}

	public void stateChanged(ChangeEvent e) {
		// Notifications can arrive after the widgets are gone; the commit button stands for all of
		// them.
		if (commitButton.isDisposed())
			return;
		boolean loaded = controller.getLoaded() != null;
		// Selects by ordinal, relying on the combo holding the enum values in order.
		typeCombo.select(controller.getType().ordinal());
		// The referent desc's data is shown as text; no referent shows an empty field.
		aboutText.setText(controller.getAbout() == null ? "" : String.valueOf(controller.getAbout().getData()));
		// A loaded property means an existing one is being edited, so the buttons read Save and
		// Cancel instead of Commit and Clear.
		commitButton.setText(loaded ? "Save" : "Commit");
		clearButton.setText(loaded ? "Cancel" : "Clear");
		commitButton.setEnabled(controller.canCommit());
		// Relayout because the button labels change length.
		commitButton.getParent().layout(true);
	}

	public RefPropController getController() {
		return controller;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Dispose can run without createControl ever having made a controller.
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
