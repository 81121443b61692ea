/*
 * Builds an editor helper page for composing one move: a number spinner, a function capture widget
 * with an Add button, Commit and Clear buttons, and a tree showing the move under construction.
 * Widget events are forwarded to an IMoveController, which createControl creates before anything
 * else. A MessageProviderManager watches both the move model and the function model, and each
 * change it reports runs updateFromModel. That method recomputes enablement, the Commit/Save and
 * Clear/Cancel labels, the default message and the tree from the model state. setActionBars reads
 * actions that createControl builds, so it must be called after createControl.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.move.model.IMoveModel;
import edu.mit.semantics.ui.content.MoveContentProvider;
import edu.mit.semantics.ui.controllers.IMoveController;
import edu.mit.semantics.ui.controllers.MoveController;
import edu.mit.semantics.ui.label.FunctionDisplayText;
import edu.mit.semantics.ui.label.MoveLabelProvider;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.DescCaptureWidget;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IActionBars;

public class MoveCreatorPage extends HelperPage implements ICreatorPage {

    public static final String ID = MoveCreatorPage.class.getCanonicalName();

    /**
     * These labels are public, static and not final, and updateFromModel reads them on every call,
     * so a reassignment takes effect at the next model change.
     */
    public static String buttonLabelCommit = "Commit";

    public static String buttonLabelSave = "Save";

    public static String buttonLabelClear = "Clear";

    public static String buttonLabelCancel = "Cancel";

    public static String actionLabelCommit = "Commit Function";

    public static String actionLabelSave = "Save Function";

    public static String actionLabelClear = "Clear Function";

    public static String actionLabelCancel = "Cancel Editing";

    /**
     * Handed to the message manager in createControl as the message for the case where everything
     * is cleared.
     */
    public static IMessageProvider clearedMessage = new Message(
            "Use this page to create a new move", IMessageProvider.INFORMATION);

    public static IMessageProvider commitMessage = new Message(
            "Press the 'commit' button to add this move to the story model",
            IMessageProvider.INFORMATION);

    public static IMessageProvider saveMessage = new Message(
            "Press the 'save' button to change this move in the story model",
            IMessageProvider.INFORMATION);

    /**
     * Becomes the default message whenever the Add action is enabled, replacing the commit or save
     * message, so the user is told to add the pending function first.
     */
    public static IMessageProvider addMessage = new Message(
            "Press the 'add' button to add this function to the move",
            IMessageProvider.ERROR);

    /**
     * Created in createControl and set back to null in dispose. Every listener on this page reads
     * it.
     */
    protected IMoveController controller;

    protected MessageProviderManager messageManager;

    protected MessageBar messageBar;

    // function widget
    protected DescCaptureWidget<IDescController<IDescModel>> functionWidget;

    protected Button addFunctionButton;

    protected ButtonAction addFunctionAction;

    // tree viewer
    protected TreeViewer moveViewer;

    // the move's number
    protected Spinner numberSpinner;

    // control buttons
    protected Button commitButton;

    protected Button clearButton;

    // button actions
    protected ButtonAction commitAction;

    protected ButtonAction clearAction;

    /**
     * Shared by the tree's context menu and the platform delete handler. The tree's selection
     * listener enables it only when a single function is selected.
     */
    protected IAction deleteAction;

    public IMoveController getController() {
        return controller;
    }

    @Override
    public void createControl(Composite parent) {
        // create the controller
        controller = new MoveController(
                "edu.mit.story.ui.annotation.target0", getStoryEditor());

        Composite control = new Composite(parent, SWT.NONE);
        setControl(control);

        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        control.setLayout(layout);
        control.setBackground(StoryUIPlugin.getDefault().getColorManager()
                .get("WHITE"));
        control.setForeground(StoryUIPlugin.getDefault().getColorManager()
                .get("BLACK"));

        messageBar = new MessageBar(control, SWT.NONE);
        messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        messageBar.setBackground(control.getBackground());
        messageBar.setForeground(control.getForeground());

        Label rule = new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL);
        rule.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // The sash places the input widgets on the left and the tree on the right. The weights set
        // later give them a 2:1 split.
        SashForm sash = new SashForm(control, SWT.HORIZONTAL);
        ColorManager.inheritColors(sash);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite widgets = new Composite(sash, SWT.NONE);
        widgets.setBackground(sash.getBackground());
        widgets.setForeground(sash.getForeground());
        widgets.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // The grid has two columns, so each createControl* helper below adds a label cell and then
        // a widget cell to form one row.
        widgets.setLayout(new GridLayout(2, false));

        createControlNumber(widgets);
        createControlFunction(widgets);
        createControlButtons(widgets);

        // create the tree viewer
        moveViewer = new TreeViewer(sash, SWT.SINGLE | SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.BORDER);
        moveViewer
                .setContentProvider(new MoveContentProvider(getStoryEditor()));
        moveViewer.setLabelProvider(new MoveLabelProvider(getStoryEditor()));
        // The input wraps only the controller's move model, so the tree shows the move being built
        // rather than the whole story.
        moveViewer.setInput(new ModelWrapper<IViewModel>(new IViewModel[] { getController().getModel() }));
        moveViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        // The page's site reports this tree's selection to the workbench.
        getSite().setSelectionProvider(moveViewer);

        ColorManager.inheritColors(moveViewer.getTree());

        // create the context menu
        deleteAction = new DeleteFunctionAction();
        MenuManager menu = new MenuManager();
        // The named group gives the delete action a fixed slot in this menu.
        menu.add(new Separator("group.edit"));
        menu.appendToGroup("group.edit", deleteAction);
        moveViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IDesc func = SelectionUtils.extractSingle(event.getSelection(),
                        IDesc.class);
                // Moves and any other non-function nodes leave func null or fail the FunctionRep
                // check, so delete stays disabled for them.
                boolean enable = func != null
                        && FunctionRep.getInstance().isType(func);
                deleteAction.setEnabled(enable);
            }
        });
        moveViewer.getTree().setMenu(menu.createContextMenu(moveViewer.getTree()));

        // set the weights
        sash.setWeights(new int[] { 2, 1 });

        // The manager merges the messages of the move model and the function model. Passing true
        // when adding each model registers it for change notification, which drives the listener
        // below.
        messageManager = new MessageProviderManager();
        messageManager.setDefaultMesage(commitMessage);
        messageManager.setAllClearedMesage(clearedMessage);
        messageManager.add(getController().getModel(), true);
        messageManager.add(
                getController().getFunctionController().getDescModel(), true);
        messageManager.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateFromModel();
            }
        });

        // Runs once at the end so that the buttons, labels and message bar match the initial model
        // before the first change arrives.
        updateFromModel();
    }

    protected void createControlNumber(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        ColorManager.inheritColors(label);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        label.setText("Number");
        numberSpinner = new Spinner(parent, SWT.BORDER);
        // The range is 1 to Integer.MAX_VALUE, so a move number can never be zero or negative
        // through this widget.
        numberSpinner.setMinimum(1);
        numberSpinner.setMaximum(Integer.MAX_VALUE);
        numberSpinner.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Each value change is pushed straight to the controller. updateFromModel then
                // writes the model's number back only when it differs, which avoids redundant
                // updates.
                controller.setNumber(numberSpinner.getSelection());
            }
        });
    }

    protected void createControlFunction(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        ColorManager.inheritColors(label);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        label.setText("Add a Function");
        // The anonymous subclass places the Add button after the capture fields. addFunctionButton
        // and addFunctionAction therefore stay null until this constructor has run.
        functionWidget = new DescCaptureWidget<IDescController<IDescModel>>(
                parent, SWT.NONE,
                controller.getFunctionController(),
                FunctionDisplayText.getInstance()) {
            @Override
            protected void createFollowingControls(Composite parent) {
                parent.setLayout(zeroMargins(new GridLayout()));
                addFunctionButton = new Button(parent, SWT.NONE);
                ColorManager.inheritColors(addFunctionButton);
                addFunctionButton.setText("Add");
                addFunctionAction = new ButtonAction(addFunctionButton) {
                    public void run() {
                        MoveCreatorPage.this.getController().addFunction();
                    }
                };
            }
        };
        ColorManager.inheritColors(functionWidget);
        functionWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
    }

    protected void createControlButtons(Composite parent) {
        // This empty label fills the left column of the two-column grid so that the buttons line
        // up under the widget column.
        Label label = new Label(parent, SWT.NONE);
        ColorManager.inheritColors(label);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        Composite buttonParent = new Composite(parent, SWT.NONE);
        ColorManager.inheritColors(buttonParent);
        buttonParent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        buttonParent.setLayout(new GridLayout(3, false));

        label = new Label(buttonParent, SWT.NONE);
        ColorManager.inheritColors(label);
        // This spacer grabs the spare width in the three-column row, which pushes Commit and Clear
        // to the right.
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        commitButton = new Button(buttonParent, SWT.NONE);
        commitButton.setText("Commit");
        commitAction = new ButtonAction(commitButton) {
            public void run() {
                controller.commit();
            }
        };

        clearButton = new Button(buttonParent, SWT.NONE);
        clearButton.setText("Clear");
        clearAction = new ButtonAction(clearButton) {
            public void run() {
                controller.clear();
            }
        };
    }

    protected void updateFromModel() {
        IMoveModel moveModel = controller.getModel();
        IDescModel funcModel = controller.getFunctionController().getDescModel();
        // Commit needs a non-empty move with no error and an empty function field. For example, a
        // valid move with a half-typed function has commit disabled until that function is added
        // or cleared.
        boolean enableCommit = !moveModel.isCleared();
        enableCommit &= moveModel.getMessageType() != IMessageProvider.ERROR;
        enableCommit &= funcModel.isCleared();
        // Clear is enabled when either the move or the pending function holds content.
        boolean enableClear = (!moveModel.isCleared()) || (!funcModel.isCleared());
        boolean enableAdd = !funcModel.isCleared()
                && funcModel.getMessageType() != IMessageProvider.ERROR;
        // A non-null loaded move means an existing move is being edited. The labels then switch to
        // Save/Cancel and the default message becomes saveMessage.
        boolean isLoaded = moveModel.getLoaded() != null;
        String commitActionLabel = isLoaded ? actionLabelSave
                : actionLabelCommit;
        String clearActionLabel = isLoaded ? actionLabelCancel
                : actionLabelClear;
        String commitButtonLabel = isLoaded ? buttonLabelSave
                : buttonLabelCommit;
        String clearButtonLabel = isLoaded ? buttonLabelCancel
                : buttonLabelClear;
        IMessageProvider defaultMsg = isLoaded ? saveMessage : commitMessage;
        defaultMsg = enableAdd ? addMessage : defaultMsg;

        // Each widget or action is updated only when its value differs, so repeated change events
        // don't reapply identical state.
        if (numberSpinner.getSelection() != moveModel.getNumber()) {
            numberSpinner.setSelection(moveModel.getNumber());
        }
        if (enableAdd != addFunctionAction.isEnabled()) {
            addFunctionAction.setEnabled(enableAdd);
        }
        if (enableCommit != commitAction.isEnabled()) {
            commitAction.setEnabled(enableCommit);
        }
        if (enableClear != clearAction.isEnabled()) {
            clearAction.setEnabled(enableClear);
        }

        // Only button text changes set this flag, because a new button label can change the
        // button's size and needs a relayout. Action text alone does not.
        boolean labelChanged = false;
        if (!commitActionLabel.equals(commitAction.getText())) {
            commitAction.setText(commitActionLabel);
            commitAction.setToolTipText(commitActionLabel);
        }
        if (!clearActionLabel.equals(clearAction.getText())) {
            clearAction.setText(clearActionLabel);
            clearAction.setToolTipText(clearActionLabel);
        }
        if (!commitButtonLabel.equals(commitButton.getText())) {
            labelChanged = true;
            commitButton.setText(commitButtonLabel);
        }
        if (!clearButtonLabel.equals(clearButton.getText())) {
            labelChanged = true;
            clearButton.setText(clearButtonLabel);
        }
        if (!messageManager.getDefaultMessage().equals(defaultMsg)) {
            messageManager.setDefaultMesage(defaultMsg);
        }

        // This runs on every update, so the message bar always shows the manager's current
        // message.
        messageBar.setMessage(messageManager.getMessage(),
                messageManager.getMessageType());

        moveViewer.refresh();
        // The tree is expanded to level 2 after each refresh so that newly added functions are
        // visible under the move.
        moveViewer.expandToLevel(2);

        // Lays out the whole page again so that the Commit/Save and Clear/Cancel buttons resize to
        // fit their new text.
        if (labelChanged) {
            ((Composite) getControl()).layout(true, true);
        }
    }

    @Override
    public void setActionBars(IActionBars actionBars) {
        // Gives each action a command id and registers it as the global handler, so key bindings
        // reach it. clear.0 and commit.0 go to the page's Clear and Commit, add.1 and clear.1 to
        // the capture widget, commit.1 to Add, and the platform delete command to deleteAction.
        functionWidget.getCaptureAction().setActionDefinitionId(
                "edu.mit.story.ui.commands.add.1");
        actionBars.setGlobalActionHandler(functionWidget.getCaptureAction()
                .getActionDefinitionId(), functionWidget.getCaptureAction());
        clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
        functionWidget.getClearAction().setActionDefinitionId(
                "edu.mit.story.ui.commands.clear.1");
        actionBars.setGlobalActionHandler(functionWidget.getClearAction()
                .getActionDefinitionId(), functionWidget.getClearAction());
        actionBars.setGlobalActionHandler(clearAction.getActionDefinitionId(),
                clearAction);
        commitAction
                .setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
        addFunctionAction
                .setActionDefinitionId("edu.mit.story.ui.commands.commit.1");
        actionBars.setGlobalActionHandler(commitAction
                .getActionDefinitionId(), commitAction);
        actionBars.setGlobalActionHandler(addFunctionAction
                .getActionDefinitionId(), addFunctionAction);
        actionBars.setGlobalActionHandler("org.eclipse.ui.edit.delete",
                deleteAction);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null check covers dispose being called before createControl or more than once.
        // Nulling the field afterwards makes a second call skip the controller.
        if (controller != null) {
            controller.dispose();
        }
        controller = null;
    }

    /**
     * Deletes the function currently selected in this page's tree through the controller.
     */
    protected class DeleteFunctionAction extends DeleteAction {

        @Override
        protected void doDelete() {
            // The selection is read at run time. The tree's listener enables this action only when
            // a single function is selected.
            IDesc func = SelectionUtils.extractSingle(
                    moveViewer.getSelection(), IDesc.class);
            controller.deleteFunction(func);
        }

    }

}
