/*
 * Builds a form for capturing a sentence as a text segment and then either committing it to the
 * story model or saving changes to a sentence that is already loaded. createControl creates a
 * SentenceController and lays out a message bar, a segment capture widget, and Commit and Clear
 * buttons whose actions call the controller's commit and clear. A MessageProviderManager watches
 * the controller's model and notifies this page, and stateChanged reruns updateFromModel. That
 * method switches labels between create and edit modes and shows the current message.
 * setActionBars binds the capture, clear and commit actions to command ids, so it needs
 * createControl to have run first; dispose releases the controller.
 */
package edu.mit.parsing.ui.helpers;

import edu.mit.parsing.core.rep.sentence.model.ISentenceModel;
import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.parsing.ui.controllers.ISentenceController;
import edu.mit.parsing.ui.controllers.SentenceController;
import edu.mit.parsing.ui.widgets.SegmentCaptureWidget;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;

public class SentenceCreatorPage extends HelperPage
    implements ChangeListener, ICreatorPage {

    /* ========================================================================
     * Constants
     * ======================================================================== */

    public static final String ID = SentenceCreatorPage.class.getCanonicalName();
    /* ========================================================================
     * Display String Constants
     * ======================================================================== */

    public static String buttonLabelCommit = "Commit";
    /**
     * These labels are public, static and mutable. updateFromModel compares them by value against
     * the current texts, so a changed value takes effect on the next update.
     */
    public static String buttonLabelSave = "Save";
    public static String buttonLabelClear = "Clear";
    public static String buttonLabelCancel = "Cancel";

    /**
     * Each action label serves as both the action's text and its tooltip.
     */
    public static String actionLabelCommit = "Commit Sentence";
    public static String actionLabelSave = "Save Sentence";
    public static String actionLabelClear = "Clear Sentence";
    public static String actionLabelCancel = "Cancel Editing";

    /**
     * This is handed to the manager as its all-cleared message in createControl.
     */
    public static IMessageProvider clearedMessage =
        new Message(
            "Use this page to create a new sentence",
            IMessageProvider.INFORMATION);
    /**
     * Default message in create mode, when the model has no loaded sentence.
     */
    public static IMessageProvider createMessage =
        new Message(
            "Press the 'commit' button to add this sentence to the story model",
            IMessageProvider.INFORMATION);
    /**
     * Default message in edit mode, when the model has a loaded sentence.
     */
    public static IMessageProvider saveMessage =
        new Message(
            "Press the 'save' button to change this sentence in the story model",
            IMessageProvider.INFORMATION);

    /* ========================================================================
     * Controller
     * ======================================================================== */

    protected ISentenceController controller;

    /* ========================================================================
     * Widgets
     * ======================================================================== */

    protected MessageProviderManager messageManager;
    protected MessageBar messageBar;
    protected SegmentCaptureWidget<ISegmentController> sentWidget;
    protected Button commitButton;
    protected Button clearButton;
    protected ButtonAction commitAction;
    protected ButtonAction clearAction;

    /* ========================================================================
     * Accessors
     * ======================================================================== */

    public ISentenceController getController() {
        // Null before createControl runs and again after dispose.
        return controller;
    }

    /* ========================================================================
     * Construction
     * ======================================================================== */

    @Override
    public void createControl(Composite parent) {
        // A new controller is built on each createControl for the page's story editor; every
        // widget and listener below reads from it.
        controller = new SentenceController(
            "edu.mit.story.ui.annotation.target1",
            getStoryEditor());

        // setControl comes right away so that getControl returns this composite, which
        // updateFromModel casts back to Composite for relayout.
        Composite control = new Composite(parent, SWT.NONE);
        setControl(control);
        // A single column with no margins or spacing stacks the message bar, the rule and the
        // input area edge to edge.
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        control.setLayout(layout);
        control.setBackground(
            StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
        control.setForeground(
            StoryUIPlugin.getDefault().getColorManager().get("BLACK"));

        messageBar = new MessageBar(control, SWT.NONE);
        // The bar fills the full width but takes no extra height.
        messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        messageBar.setBackground(control.getBackground());
        messageBar.setForeground(control.getForeground());

        Label rule = new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL);
        rule.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Composite inputParent = new Composite(control, SWT.NONE);
        inputParent.setBackground(control.getBackground());
        inputParent.setForeground(control.getForeground());
        inputParent.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // Five columns: the label takes one, the capture widget spans the other four, and the
        // button row spans all five on its own row.
        inputParent.setLayout(new GridLayout(5, false));

        Label label;

        label = new Label(inputParent, SWT.NONE);
        label.setBackground(inputParent.getBackground());
        label.setForeground(inputParent.getForeground());
        label.setText("Expression");

        sentWidget = new SegmentCaptureWidget<ISegmentController>(
            inputParent, 65536, controller);
        sentWidget.setLayoutData(
            new GridData(SWT.FILL, SWT.NONE, true, false, 4, 1));
        // The widget's own capture and clear actions are renamed so their text names sentences.
        sentWidget.getCaptureAction().setText("Capture Sentence");
        sentWidget.getCaptureAction().setToolTipText("Capture Sentence");
        sentWidget.getClearAction().setText("Clear Sentence");
        sentWidget.getClearAction().setToolTipText("Clear Sentence");

        Composite buttonParent = new Composite(inputParent, SWT.NONE);
        buttonParent.setBackground(inputParent.getBackground());
        buttonParent.setForeground(inputParent.getForeground());
        buttonParent.setLayoutData(
            new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));
        // Three columns, where the first holds an empty label that grabs the spare width and
        // pushes both buttons to the right.
        buttonParent.setLayout(new GridLayout(3, false));

        label = new Label(buttonParent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        label.setBackground(buttonParent.getBackground());
        label.setForeground(buttonParent.getForeground());

        commitButton = new Button(buttonParent, SWT.NONE);
        // Initial text only; updateFromModel switches it to the save label once a sentence is
        // loaded.
        commitButton.setText("Commit");
        // The actions, not the buttons, receive the command ids in setActionBars; each run hands
        // the work to the controller.
        commitAction = new ButtonAction(commitButton) {
            @Override
            public void run() {
                controller.commit();
            }
        };
        clearButton = new Button(buttonParent, SWT.NONE);
        clearButton.setText("Clear");
        clearAction = new ButtonAction(clearButton) {
            @Override
            public void run() {
                controller.clear();
            }
        };

        // createMessage is the starting default, matching create mode; updateFromModel swaps it
        // for saveMessage when a sentence is loaded.
        messageManager =
            new MessageProviderManager(createMessage, this);
        messageManager.setAllClearedMesage(clearedMessage);
        messageManager.add(controller.getModel(), true);
        // Each change the manager reports reaches stateChanged, which reruns updateFromModel.
        messageManager.addChangeListener(this);

        // An initial sync makes labels and the message reflect the model before any change event
        // arrives.
        updateFromModel();
    }

    protected void updateFromModel() {
        ISentenceModel model = controller.getModel();

        // A non-null loaded sentence means edit mode. Each pair below then flips, so that Commit
        // becomes Save and Clear becomes Cancel, in both the action labels and the button labels.
        boolean isLoaded = model.getLoaded() != null;
        String commitActionLabel = isLoaded ? actionLabelSave : actionLabelCommit;
        String clearActionLabel = isLoaded ? actionLabelCancel : actionLabelClear;
        String commitButtonLabel = isLoaded ? buttonLabelSave : buttonLabelCommit;
        String clearButtonLabel = isLoaded ? buttonLabelCancel : buttonLabelClear;

        // Only button text changes set this flag, because only the buttons' sizes affect the
        // layout; action text does not.
        boolean labelChanged = false;
        // Texts are set only when they differ, so repeated updates in the same mode change
        // nothing.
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

        IMessageProvider defaultMsg = isLoaded ? saveMessage : createMessage;
        // The default message is replaced only when the mode has switched since the last update.
        if (!messageManager.getDefaultMessage().equals(defaultMsg))
            messageManager.setDefaultMesage(defaultMsg);

        // The bar always shows whatever message and type the manager currently reports.
        messageBar.setMessage(
            messageManager.getMessage(),
            messageManager.getMessageType());

        // A deep layout with flushed caches lets the button row resize to the new texts, for
        // example "Cancel" in place of "Clear".
        if (labelChanged)
            ((Composite)getControl()).layout(true, true);
    }

    @Override
    public void setActionBars(IActionBars actionBars) {
        // sentWidget, clearAction and commitAction exist only after createControl, so this method
        // must run after it.
        sentWidget.getCaptureAction()
            .setActionDefinitionId("edu.mit.story.ui.commands.add.1");
        actionBars.setGlobalActionHandler(
            sentWidget.getCaptureAction().getActionDefinitionId(),
            sentWidget.getCaptureAction());
        // Two separate clear commands exist: the widget's clear action is bound to clear.1, and
        // the page's clear action, which calls the controller's clear, is bound to clear.0.
        sentWidget.getClearAction()
            .setActionDefinitionId("edu.mit.story.ui.commands.clear.1");
        clearAction
            .setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
        actionBars.setGlobalActionHandler(
            sentWidget.getClearAction().getActionDefinitionId(),
            sentWidget.getClearAction());
        actionBars.setGlobalActionHandler(
            clearAction.getActionDefinitionId(),
            clearAction);
        commitAction
            .setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
        actionBars.setGlobalActionHandler(
            commitAction.getActionDefinitionId(),
            commitAction);
    }

    /* ========================================================================
     * ChangeListener
     * ======================================================================== */

    @Override
    public void stateChanged(ChangeEvent event) {
        // Called by the message manager whenever the state it tracks changes.
        updateFromModel();
    }

    /* ========================================================================
     * Disposable
     * ======================================================================== */

    @Override
    public void dispose() {
        // The null check covers dispose without a prior createControl; nulling the field makes
        // getController return null afterwards.
        super.dispose();
        if (controller != null)
            controller.dispose();
        controller = null;
    }
}
