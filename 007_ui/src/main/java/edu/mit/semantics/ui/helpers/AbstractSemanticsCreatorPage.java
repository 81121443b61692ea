package edu.mit.semantics.ui.helpers;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.items.CommandHooks;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;

/**
 * Base of the creator pages for events, semantic roles, functions, mental states and context
 * relations: a message bar over rows of a label and a control, Commit and Clear buttons (Save and
 * Cancel while a loaded description is edited) and, below them, an optional preview tree of what
 * is being made. The page is brought up to date whenever one of its models changes.
 */
public abstract class AbstractSemanticsCreatorPage extends HelperPage implements ICreatorPage, ChangeListener {

	protected final String name;
	protected final IMessageProvider clearedMessage;
	protected final IMessageProvider createMessage;
	protected final IMessageProvider saveMessage;

	protected MessageProviderManager messageManager;
	protected MessageBar messageBar;
	protected TreeViewer previewViewer;
	protected Button commitButton;
	protected Button clearButton;
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;

	/**
	 * @param name what the page makes, in lower case, e.g. "event"
	 */
	protected AbstractSemanticsCreatorPage(String name) {
		this.name = name;
		clearedMessage = new Message("Use this page to create a new " + name, IMessageProvider.INFORMATION);
		createMessage = new Message("Press the 'commit' button to add this " + name + " to the story model",
				IMessageProvider.INFORMATION);
		saveMessage = new Message("Press the 'save' button to change this " + name + " in the story model",
				IMessageProvider.INFORMATION);
	}

	@Override
	public void createControl(Composite parent) {
		createController();
		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);
		GridLayout layout = zeroMargins(new GridLayout(1, false));
		layout.verticalSpacing = 0;
		control.setLayout(layout);
		control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		control.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));

		messageBar = new MessageBar(control, SWT.NONE);
		messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		ColorManager.inheritColors(messageBar);
		new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		SashForm sash = new SashForm(control, SWT.VERTICAL);
		ColorManager.inheritColors(sash);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite inputs = new Composite(sash, SWT.NONE);
		ColorManager.inheritColors(inputs);
		inputs.setLayout(new GridLayout(2, false));
		createInputs(inputs);
		createLabel(inputs, null);
		Composite buttons = new Composite(inputs, SWT.NONE);
		ColorManager.inheritColors(buttons);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttons.setLayout(new GridLayout(3, false));
		createLabel(buttons, null).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		commitButton = new Button(buttons, SWT.NONE);
		commitButton.setText("Commit");
		commitAction = new ButtonAction(commitButton) {
			public void run() {
				commit();
			}
		};
		clearButton = new Button(buttons, SWT.NONE);
		clearButton.setText("Clear");
		clearAction = new ButtonAction(clearButton) {
			public void run() {
				clear();
			}
		};

		previewViewer = createPreview(sash);
		if (previewViewer != null) {
			ColorManager.inheritColors(previewViewer.getTree());
			previewViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			getSite().setSelectionProvider(previewViewer);
			MenuManager menu = new MenuManager();
			menu.add(CommandHooks.createEdit(getSite().getWorkbenchWindow()));
			menu.add(CommandHooks.createDelete(getSite().getWorkbenchWindow()));
			previewViewer.getTree().setMenu(menu.createContextMenu(previewViewer.getTree()));
			sash.setWeights(new int[] { 2, 1 });
		}

		messageManager = new MessageProviderManager(createMessage, this);
		messageManager.setAllClearedMesage(getClearedMessage());
		for (IViewModel model : getModels())
			messageManager.add(model, true);
		updateFromModel();
	}

	/**
	 * Makes a label in the first column of a row; null makes an empty one.
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		ColorManager.inheritColors(label);
		if (text != null)
			label.setText(text);
		return label;
	}

	/**
	 * Lays out a control of the second column of a row.
	 */
	protected <T extends Control> T fill(T control) {
		ColorManager.inheritColors(control);
		control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return control;
	}

	/**
	 * The message shown while nothing is entered.
	 */
	protected IMessageProvider getClearedMessage() {
		return clearedMessage;
	}

	/**
	 * Makes the controller, before any control.
	 */
	protected abstract void createController();

	/**
	 * Makes the rows of the page, each a label and a control.
	 */
	protected abstract void createInputs(Composite parent);

	/**
	 * Makes the preview tree of what is being made, or null for none.
	 */
	protected TreeViewer createPreview(Composite parent) {
		return null;
	}

	/**
	 * The models whose messages the page shows; the first is the one that is committed.
	 */
	protected abstract IViewModel[] getModels();

	/**
	 * Whether a description of the story is being edited.
	 */
	protected abstract boolean isLoaded();

	/**
	 * Whether the page may commit: by default, when its first model has something and no error.
	 */
	protected boolean canCommit() {
		IViewModel model = getModels()[0];
		return !model.isCleared() && model.getMessageType() != IMessageProvider.ERROR;
	}

	protected abstract void commit();

	protected abstract void clear();

	/**
	 * Brings the controls of the rows up to date with the models.
	 */
	protected abstract void update();

	protected void updateFromModel() {
		update();
		boolean loaded = isLoaded();
		boolean enableCommit = canCommit();
		boolean enableClear = loaded;
		for (IViewModel model : getModels())
			enableClear |= !model.isCleared();
		if (enableCommit != commitAction.isEnabled())
			commitAction.setEnabled(enableCommit);
		if (enableClear != clearAction.isEnabled())
			clearAction.setEnabled(enableClear);
		String commitLabel = loaded ? "Save" : "Commit";
		String clearLabel = loaded ? "Cancel" : "Clear";
		commitAction.setText(commitLabel + " " + name);
		clearAction.setText(loaded ? "Cancel Editing" : clearLabel + " " + name);
		boolean labelChanged = !commitLabel.equals(commitButton.getText()) || !clearLabel.equals(clearButton.getText());
		commitButton.setText(commitLabel);
		clearButton.setText(clearLabel);
		IMessageProvider defaultMsg = loaded ? saveMessage : createMessage;
		if (!messageManager.getDefaultMessage().equals(defaultMsg))
			messageManager.setDefaultMesage(defaultMsg);
		messageBar.setMessage(messageManager.getMessage(), messageManager.getMessageType());
		if (previewViewer != null) {
			previewViewer.refresh();
			previewViewer.expandAll();
		}
		if (labelChanged)
			((Composite) getControl()).layout(true, true);
	}

	public void stateChanged(ChangeEvent e) {
		if (getControl() != null && !getControl().isDisposed())
			updateFromModel();
	}

	/**
	 * Binds Commit and Clear to the page-level commands; subclasses bind their rows' actions.
	 */
	public void setActionBars(IActionBars actionBars) {
		commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
		actionBars.setGlobalActionHandler(commitAction.getActionDefinitionId(), commitAction);
		clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
		actionBars.setGlobalActionHandler(clearAction.getActionDefinitionId(), clearAction);
	}

	/**
	 * Binds an action to a command of the page's rows.
	 */
	protected static void bind(IActionBars actionBars, String commandID, IAction action) {
		action.setActionDefinitionId(commandID);
		actionBars.setGlobalActionHandler(commandID, action);
	}
}
