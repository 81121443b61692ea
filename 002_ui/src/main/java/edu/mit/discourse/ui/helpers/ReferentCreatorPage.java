/*
 * Builds a helper page that creates or edits a referent through a ReferentController. The page has
 * a message bar, a name field, and a reference capture widget with Add Reference, Commit and Clear
 * buttons. Beside them a tree shows the referent being built. A MessageProviderManager watches the
 * referent model and the reference model and calls updateFromModel on each change. That method
 * recomputes the message, name text, button states and labels, and refreshes the tree. As an
 * adaptable, the page hands out the tree viewer as its selection provider.
 */
package edu.mit.discourse.ui.helpers;

import edu.mit.discourse.core.rep.referent.model.IReferentModel;
import edu.mit.discourse.ui.content.ReferentContentProvider;
import edu.mit.discourse.ui.controllers.IReferenceController;
import edu.mit.discourse.ui.controllers.ReferentController;
import edu.mit.discourse.ui.label.ReferentLabelProvider;
import edu.mit.discourse.ui.widgets.ReferenceCaptureWidget;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;

/**
 * Makes a referent, or edits one: its name and its references, each captured from the Story
 * Editor and then added to the referent.
 */
public class ReferentCreatorPage extends HelperPage implements ICreatorPage, IAdaptable {

	public static final String ID = ReferentCreatorPage.class.getCanonicalName();

	/**
	 * Shown by the message manager when every provider it watches is cleared.
	 */
	public static IMessageProvider clearedMessage = new Message("Use this page to create a new referent",
			IMessageProvider.INFORMATION);
	/**
	 * The default message for a new referent; updateFromModel swaps in saveMessage while an
	 * existing referent is loaded.
	 */
	public static IMessageProvider commitMessage = new Message(
			"Press the 'Commit' button to add this referent to the story model", IMessageProvider.INFORMATION);
	public static IMessageProvider saveMessage = new Message(
			"Press the 'Save' button to change this referent in the story model", IMessageProvider.INFORMATION);

	protected ReferentController controller;
	protected MessageBar messageBar;
	protected MessageProviderManager messageManager;

	protected Text nameWidget;
	protected ReferenceCaptureWidget<IReferenceController> referenceWidget;
	protected TreeViewer referentViewer;
	protected Button addReferenceButton;
	protected Button commitButton;
	protected Button clearButton;

	protected ButtonAction addReferenceAction;
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);
		controller = new ReferentController(getStoryEditor(), "edu.mit.story.ui.annotation.target1");
		// Any change in a watched model refreshes the whole page.
		messageManager = new MessageProviderManager(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateFromModel();
			}
		});
		messageManager.add(controller.getReferentModel());
		messageManager.add(controller.getReferenceController().getModel(), true);
		messageManager.setAllClearedMesage(clearedMessage);
		// Zero margins and vertical spacing keep the message bar and separator flush with the page
		// edges.
		GridLayout layout = zeroMargins(new GridLayout(1, false));
		layout.verticalSpacing = 0;
		control.setLayout(layout);
		control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		control.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));
		messageBar = new MessageBar(control, SWT.NONE);
		messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		messageBar.setBackground(control.getBackground());
		messageBar.setForeground(control.getForeground());
		new Label(control, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The left side holds the input widgets and the right side the tree; the weights set below
		// give them three and one parts of the width.
		SashForm sash = new SashForm(control, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ColorManager.inheritColors(sash);
		Composite widgetParent = new Composite(sash, SWT.NONE);
		ColorManager.inheritColors(widgetParent);
		widgetParent.setLayout(new GridLayout(2, false));
		createLabel(widgetParent, "Name");
		nameWidget = new Text(widgetParent, SWT.BORDER | SWT.SINGLE);
		nameWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameWidget.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each keystroke writes the name into the controller; updateFromModel writes back
				// only when the text differs, which stops the round trip from resetting the field.
				controller.setName(nameWidget.getText());
			}
		});
		createLabel(widgetParent, "Reference");
		referenceWidget = new ReferenceCaptureWidget<IReferenceController>(widgetParent, SWT.NONE,
				controller.getReferenceController());
		referenceWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// An empty label fills the first grid column so the buttons line up under the input
		// fields.
		createLabel(widgetParent, "");
		Composite buttons = new Composite(widgetParent, SWT.NONE);
		ColorManager.inheritColors(buttons);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		buttons.setLayout(zeroMargins(new GridLayout(3, false)));
		addReferenceButton = new Button(buttons, SWT.NONE);
		addReferenceButton.setText("Add Reference");
		addReferenceAction = new ButtonAction(addReferenceButton) {
			public void run() {
				controller.addReference();
			}
		};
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
		referentViewer = new TreeViewer(sash, SWT.BORDER);
		referentViewer.setContentProvider(new ReferentContentProvider(getStoryEditor()));
		referentViewer.setLabelProvider(new ReferentLabelProvider(getStoryEditor()));
		// The tree's input wraps only the controller's referent model, so it shows just the
		// referent under edit.
		referentViewer.setInput(new ModelWrapper<IViewModel>(new IViewModel[] { controller.getReferentModel() }));
		sash.setWeights(new int[] { 3, 1 });
		// Initial fill, since the manager calls back only on later changes.
		updateFromModel();
	}

	private static void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		ColorManager.inheritColors(label);
		label.setText(text);
	}

	/**
	 * Binds the page's actions to the creator commands: add, subtract and clear of the reference
	 * capture, add reference (commit 1), commit and clear.
	 */
	@Override
	public void setActionBars(IActionBars actionBars) {
		bind(actionBars, referenceWidget.getAddAction(), "edu.mit.story.ui.commands.add.1");
		bind(actionBars, referenceWidget.getSubtractAction(), "edu.mit.story.ui.commands.subtract.1");
		bind(actionBars, referenceWidget.getClearAction(), "edu.mit.story.ui.commands.clear.1");
		// Adding the captured reference is bound to the second-level commit command, alongside the
		// capture widget's own add, subtract and clear.
		bind(actionBars, addReferenceAction, "edu.mit.story.ui.commands.commit.1");
		bind(actionBars, commitAction, "edu.mit.story.ui.commands.commit.0");
		bind(actionBars, clearAction, "edu.mit.story.ui.commands.clear.0");
	}

	private static void bind(IActionBars actionBars, org.eclipse.jface.action.IAction action, String id) {
		// The definition id ties the action to the command, and registering it under the same id
		// makes it this page's handler for that command.
		action.setActionDefinitionId(id);
		actionBars.setGlobalActionHandler(id, action);
	}

	protected void updateFromModel() {
		// The manager and its listener exist before the buttons, so a change during setup finds
		// commitButton still null.
		if (commitButton == null || commitButton.isDisposed())
			return;
		IReferentModel model = controller.getReferentModel();
		boolean referenceCleared = controller.getReferenceController().getModel().isCleared();
		boolean loaded = controller.getLoaded() != null;
		// Saving applies while a referent is loaded; otherwise the page is creating one.
		IMessageProvider defaultMsg = loaded ? saveMessage : commitMessage;
		messageManager.setDefaultMesage(defaultMsg);
		messageBar.setMessage(messageManager.getMessage(), messageManager.getMessageType());
		String name = controller.getName();
		// Writing only on difference avoids a modify event that would call setName again.
		if (!nameWidget.getText().equals(name))
			nameWidget.setText(name);
		// A reference can be added only once one has been captured.
		addReferenceButton.setEnabled(!referenceCleared);
		// Commit needs a non-empty referent with no error and no pending captured reference. For
		// example, with a name typed and a reference captured, Add Reference is enabled and Commit
		// stays disabled until that reference is added or cleared.
		commitButton.setEnabled(!model.isCleared() && model.getMessageType() != IMessageProvider.ERROR && referenceCleared);
		// Clear stays useful while either the referent or the captured reference holds anything.
		clearButton.setEnabled(!model.isCleared() || !referenceCleared);
		commitButton.setText(loaded ? "Save" : "Commit");
		commitAction.setText(loaded ? "Save Referent" : "Commit Referent");
		clearButton.setText(loaded ? "Cancel" : "Clear");
		clearAction.setText(loaded ? "Cancel Edit" : "Clear Referent");
		commitButton.getParent().layout(true);
		referentViewer.refresh();
		// Expanded after each refresh so every reference of the referent stays visible.
		referentViewer.expandAll();
	}

	public ReferentController getController() {
		return controller;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (controller != null)
			controller.dispose();
		controller = null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		// Selection requests go to the tree, so views that follow this page see the selected
		// referent parts; any other adapter goes through the platform adapter manager.
		if (adapter == ISelectionProvider.class || adapter == IPostSelectionProvider.class)
			return referentViewer;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
