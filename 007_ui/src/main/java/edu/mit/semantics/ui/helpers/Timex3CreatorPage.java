/*
 * Builds an editor page for composing a time expression and keeps it in step with a
 * Timex3Controller and its model. createControl creates the controller, then lays out a message
 * bar, an expression capture widget led by a type combo, modifier and function combos, quantifier
 * and frequency capture widgets, and commit/clear buttons. Combo selections and button presses go
 * to controller setters, commit and clear. A MessageProviderManager watches the controller's model
 * and calls stateChanged, which runs updateFromModel to push model state back into combos,
 * enablement, labels and the message bar. createControl must run before updateFromModel or
 * setActionBars, which use the widgets it creates, and dispose releases the controller.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.model.ITimex3Model;
import edu.mit.semantics.ui.controllers.ITimex3Controller;
import edu.mit.semantics.ui.controllers.Timex3Controller;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.label.NameLabelProvider;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;

/**
 * Registered with the message manager as a change listener, so every model change reaches
 * stateChanged and redraws the page from the model.
 */
public class Timex3CreatorPage extends HelperPage implements
		ChangeListener, ICreatorPage {
	public final static String ID = "edu.mit.semantics.ui.helpers.Timex3CreatorPage";
	/**
	 * These labels are public, static and non-final; updateFromModel chooses the Save/Cancel pair
	 * when the model holds a loaded expression and the Commit/Clear pair otherwise.
	 */
	public static String buttonLabelCommit = "Commit";
	public static String buttonLabelSave = "Save";
	public static String buttonLabelClear = "Clear";
	public static String buttonLabelCancel = "Cancel";
	public static String actionLabelCommit = "Commit Time Expression";
	public static String actionLabelSave = "Save Time Expression";
	public static String actionLabelClear = "Clear Time Expression";
	public static String actionLabelCancel = "Cancel Editing";
	
	/**
	 * Installed as the manager's all-cleared message in createControl.
	 */
	public static IMessageProvider clearedMessage = 
		new Message("Use this page to create a new " +
				"time expression", IMessageProvider.INFORMATION);
	/**
	 * Default message while a new expression is being built, that is, while the model has nothing
	 * loaded.
	 */
	public static IMessageProvider createMessage = 
		new Message("Press the 'commit' button to add this " +
				"time expression to the story model", IMessageProvider.INFORMATION);
	/**
	 * Default message while a loaded expression is being edited.
	 */
	public static IMessageProvider saveMessage = 
		new Message("Press the 'save' button to change this " +
				"time expression in the story model", IMessageProvider.INFORMATION);
	/**
	 * Created in createControl and set to null in dispose; all widgets and listeners below talk to
	 * this one instance.
	 */
	protected ITimex3Controller controller;
	protected MessageProviderManager messageManager;
	protected MessageBar messageBar;
	protected SegmentSetCaptureWidget<ITimex3Controller> expWidget;
	protected SegmentSetCaptureWidget<ISegmentSetController> quantWidget;
	protected SegmentSetCaptureWidget<ISegmentSetController> freqWidget;
	/**
	 * Assigned inside expWidget's createLeadingControls override rather than directly in
	 * createControl.
	 */
	protected ComboViewer typeCombo;
	protected ComboViewer modCombo;
	protected ComboViewer funcCombo;
	
	/**
	 * Kept as fields so updateFromModel can enable or disable each label together with its capture
	 * widget.
	 */
	protected Label quantLabel;
	protected Label freqLabel;
	protected Button commitButton;
	protected Button clearButton;
	
	/**
	 * Wrap the commit and clear buttons; updateFromModel toggles their enablement and swaps their
	 * text between the commit/save and clear/cancel wordings.
	 */
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;
	
	public ITimex3Controller getController(){
		return controller;
	}
	
	public void createControl(Composite parent) {
		// The controller is built first because the capture widgets and combo listeners below are
		// bound to it or to its sub-controllers.
		controller = new Timex3Controller(
				"edu.mit.story.ui.annotation.target1", getStoryEditor(),
				"edu.mit.story.ui.annotation.target2",
				"edu.mit.story.ui.annotation.target3");
		
		final Composite composite = new Composite(parent, SWT.NONE);
		// Registering the composite as the page control lets updateFromModel re-lay it out through
		// getControl.
		setControl(composite);
		// Zero margins and spacing so the message bar, rule and inputs sit flush against each
		// other.
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		
		// Colours come from the plugin's colour manager; each child below copies background and
		// foreground from its parent so the whole page matches.
		composite.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		composite.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));
		
		{
			/* 
			 * Message Bar
			 */
			messageBar = new MessageBar(composite, SWT.NONE);
			messageBar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
			messageBar.setBackground(composite.getBackground());
			messageBar.setForeground(composite.getForeground());
		}
		
		{
			Label rule = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			rule.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		}
		
		final Composite inputParent = new Composite(composite, SWT.NONE);
		{
			inputParent.setBackground(composite.getBackground());
			inputParent.setForeground(composite.getForeground());
			inputParent.setLayoutData(new GridData(SWT.FILL,0,true,false));
			
			// Five columns: rows one, three and four use a label plus a widget spanning four
			// cells, row two uses spacer, label, combo, label, combo, and the button row spans all
			// five.
			inputParent.setLayout(new GridLayout(5, false));

			/* * *** *** *** *** * 
			 * Grid Row 1
			 * * *** *** *** *** */
			{
				/* * Expression * */
				Label label = new Label(inputParent, SWT.NONE);
				label.setBackground(inputParent.getBackground());
				label.setForeground(inputParent.getForeground());
				label.setText("Expression");
				
				{
					// Anonymous subclass overriding createLeadingControls to put the type combo in
					// front of the widget's own controls.
					expWidget = new SegmentSetCaptureWidget<ITimex3Controller>(inputParent, 65536, controller)
					{
						protected void createLeadingControls(Composite parent)
						{
							// Layout for the leading-controls area supplied by the widget, with no
							// margins or horizontal gap around the combo.
							GridLayout l = new GridLayout();
							l.marginWidth = 0;
							l.marginHeight = 0;
							l.horizontalSpacing = 0;
							parent.setLayout(l);
							typeCombo = new ComboViewer(parent);
							typeCombo.setContentProvider(new ArrayContentProvider());
							typeCombo.setLabelProvider(NameLabelProvider.getInstance());
							typeCombo.setInput(ITimex3.Type.values());
							// The visible item count equals the number of enum values, so the
							// drop-down lists every type at once.
							typeCombo.getCombo().setVisibleItemCount(ITimex3.Type.values().length);
							typeCombo.getControl().setBackground(parent.getBackground());
							typeCombo.getControl().setForeground(parent.getForeground());
							typeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
								
								@Override
								public void selectionChanged(SelectionChangedEvent event) {
									// extractSingle pulls one Type from the selection and passes
									// it to the controller as returned.
									ITimex3.Type type = SelectionUtils.extractSingle(event.getSelection(), ITimex3.Type.class);
									// the widget's own controller field
									controller.setType(type);
								}
							});
						}
					};
					// Spans the four remaining columns to the right of the "Expression" label.
					expWidget.setLayoutData(new GridData(SWT.FILL,0,true,false,4,1));
					expWidget.getAddAction().setText(
							"Add to Time Expression");
					expWidget.getAddAction().setToolTipText(
							"Add to Time Expression");
					expWidget.getSubtractAction().setText(
							"Subtract from Time Expression");
					expWidget.getSubtractAction().setToolTipText(
							"Subtract from Time Expression");
					expWidget.getClearAction().setText(
							"Clear Time Expression");
					expWidget.getClearAction().setToolTipText(
							"Clear Time Expression");
				}
			}

			/* * *** *** *** *** * 
			 * Grid Row 2
			 * * *** *** *** *** */
			{
				Label label = null;
				/* * Spacer * */
				label = new Label(inputParent, SWT.NONE);
				label.setBackground(inputParent.getBackground());
				label.setForeground(inputParent.getForeground());
				
				/* * Modification * */
				label = new Label(inputParent, SWT.NONE);
				label.setBackground(inputParent.getBackground());
				label.setForeground(inputParent.getForeground());
				label.setText("Modifier");
				modCombo = new ComboViewer(inputParent);
				modCombo.setContentProvider(new ArrayContentProvider());
				modCombo.setLabelProvider(NameLabelProvider.getInstance());
				modCombo.setInput(ITimex3.Mod.values());
				modCombo.getCombo().setVisibleItemCount(ITimex3.Mod.values().length);
				modCombo.getControl().setBackground(inputParent.getBackground());
				modCombo.getControl().setForeground(inputParent.getForeground());
				// Sends each modifier selection to the controller; the model change comes back
				// through stateChanged.
				modCombo.addSelectionChangedListener(new ISelectionChangedListener() {
					
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						ITimex3.Mod mod = SelectionUtils.extractSingle(event.getSelection(), ITimex3.Mod.class);
						controller.setModification(mod);
					}
				});
				
				/* * Function * */
				label = new Label(inputParent, SWT.NONE);
				label.setBackground(inputParent.getBackground());
				label.setForeground(inputParent.getForeground());
				label.setText("Function");
				funcCombo = new ComboViewer(inputParent);
				funcCombo.setContentProvider(new ArrayContentProvider());
				funcCombo.setLabelProvider(NameLabelProvider.getInstance());
				funcCombo.setInput(ITimex3.Function.values());
				funcCombo.getCombo().setVisibleItemCount(ITimex3.Function.values().length);
				funcCombo.getControl().setBackground(inputParent.getBackground());
				funcCombo.getControl().setForeground(inputParent.getForeground());
				// Sends each function selection to the controller in the same way as the modifier
				// combo.
				funcCombo.addSelectionChangedListener(new ISelectionChangedListener() {
					
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						ITimex3.Function func = SelectionUtils.extractSingle(event.getSelection(), ITimex3.Function.class);
						controller.setFunction(func);
					}
				});
			}
			
			/* * *** *** *** *** * 
			 * Grid Row 3
			 * * *** *** *** *** */
			{
				/* * Quantifier * */
				quantLabel = new Label(inputParent, SWT.NONE);
				quantLabel.setBackground(inputParent.getBackground());
				quantLabel.setForeground(inputParent.getForeground());
				quantLabel.setText("Quantifier");
				
				{
					// Bound to the controller's quantifier sub-controller, so edits here change
					// that part rather than the main expression span.
					quantWidget = new SegmentSetCaptureWidget(inputParent, 65536, controller.getQuantController());
					quantWidget.setLayoutData(new GridData(SWT.FILL,0,true,false,4,1));
					quantWidget.getAddAction().setText(
							"Add to Quantification");
					quantWidget.getAddAction().setToolTipText(
							"Add to Quantification");
					quantWidget.getSubtractAction().setText(
							"Subtract from Quantification");
					quantWidget.getSubtractAction().setToolTipText(
							"Subtract from Quantification");
					quantWidget.getClearAction().setText(
							"Clear Quantification");
					quantWidget.getClearAction().setToolTipText(
							"Clear Quantification");
				}
				
				
			}
			/* * *** *** *** *** * 
			 * Grid Row 4
			 * * *** *** *** *** */
			{
				/* * Frequency * */
				freqLabel = new Label(inputParent, SWT.NONE);
				freqLabel.setBackground(inputParent.getBackground());
				freqLabel.setForeground(inputParent.getForeground());
				freqLabel.setText("Frequency");
				{
					// Bound to the controller's frequency sub-controller.
					freqWidget = new SegmentSetCaptureWidget(inputParent, 65536, controller.getFreqController());
					freqWidget.setLayoutData(new GridData(SWT.FILL,0,true,false,4,1));
					freqWidget.getAddAction().setText(
							"Add to Frequency");
					freqWidget.getAddAction().setToolTipText(
							"Add to Frequency");
					freqWidget.getSubtractAction().setText(
							"Subtract from Frequency");
					freqWidget.getSubtractAction().setToolTipText(
							"Subtract from Frequency");
					freqWidget.getClearAction().setText(
							"Clear Frequency");
					freqWidget.getClearAction().setToolTipText(
							"Clear Frequency");
				}
			}
		
		
			/* * *** *** *** *** * 
			 * Grid Row 5
			 * * *** *** *** *** */
			final Composite buttonParent = new Composite(inputParent, SWT.NONE);
			{
				buttonParent.setBackground(inputParent.getBackground());
				buttonParent.setForeground(inputParent.getForeground());
				// Spans all five columns of the input grid.
				buttonParent.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false,5,1));
				// Three columns: a stretching spacer, then the commit and clear buttons.
				buttonParent.setLayout(new GridLayout(3,false));
				
		
				{
					Label label = new Label(buttonParent, SWT.NONE);
					// The spacer grabs the extra horizontal space, pushing both buttons to the
					// right edge.
					label.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
					label.setBackground(buttonParent.getBackground());
					label.setForeground(buttonParent.getForeground());
				}
				/* * Commit * */
				commitButton = new Button(buttonParent, SWT.NONE);
				commitButton.setText("Commit");
				commitAction = new ButtonAction(commitButton)
				{
					public void run() {
						// Committing is left entirely to the controller; the page reacts only
						// through the resulting model change.
						controller.commit();
					}
				};
				/* * Clear * */
				clearButton = new Button(buttonParent, SWT.NONE);
				clearButton.setText("Clear");
				clearAction = new ButtonAction(clearButton) {
					public void run() {
						controller.clear();
					}
				};
			}
			
		}
	
		
		// The manager starts with createMessage as its default and reports to this page as the
		// message source.
		messageManager = new MessageProviderManager(createMessage, this);
		messageManager.setAllClearedMesage(clearedMessage);
		messageManager.add(controller.getModel(), true);
		// Registering after the model is added means later model changes trigger stateChanged on
		// this page.
		messageManager.addChangeListener(this);
	
		// Initial sync so the combos, button enablement, labels and message match the model before
		// any change event arrives.
		updateFromModel();
	}
	
	/**
	 * Recomputes every piece of UI state from the model and calls a setter only when the current
	 * UI value differs. For the combos this matters: JFace setSelection notifies selection
	 * listeners, which would call the controller setters again.
	 */
	protected void updateFromModel() {
		/* update operation availability */
		ITimex3Model timexModel = controller.getModel();
		
		// Quantifier input is open when the type could be a set, or when a quantifier is already
		// present. For example, a null quantifier with a type for which couldBeSet returns false
		// disables it, while an existing quantifier keeps it enabled.
		boolean enableQuant = couldBeSet(timexModel.getType()) || (timexModel.getQuantifier() != null);
		boolean enableFreq = couldBeSet(timexModel.getType()) || (timexModel.getFrequency() != null);
		// Commit needs a non-cleared model whose message type is not ERROR; clear needs only a
		// non-cleared model.
		boolean enableCommit = !timexModel.isCleared() && timexModel.getMessageType() != IMessageProvider.ERROR;
		boolean enableClear = !timexModel.isCleared();
		
		ISelection typeSel = new StructuredSelection(timexModel.getType());
		ISelection modSel = new StructuredSelection(timexModel.getModifier());
		ISelection funcSel = new StructuredSelection(timexModel.getFunction());
		
		if (!typeCombo.getSelection().equals(typeSel))
			typeCombo.setSelection(typeSel);
		if (!modCombo.getSelection().equals(modSel))
			modCombo.setSelection(modSel);
		if (!funcCombo.getSelection().equals(funcSel))
			funcCombo.setSelection(funcSel);
		
		if (enableCommit != commitAction.isEnabled())
			commitAction.setEnabled(enableCommit);
		
		if (enableClear != clearAction.isEnabled())
			clearAction.setEnabled(enableClear);
		
		// Compares against the widget's state only; the label follows the widget whenever the
		// widget is toggled.
		if (enableQuant != quantWidget.isEnabled()) {
			quantLabel.setEnabled(enableQuant);
			quantWidget.setEnabled(enableQuant);
		}
		if (enableFreq != freqWidget.isEnabled()) {
			freqLabel.setEnabled(enableFreq);
			freqWidget.setEnabled(enableFreq);
		}
		
		// A non-null loaded value puts the page in edit mode: Save and Cancel replace Commit and
		// Clear, and saveMessage becomes the default.
		boolean isLoaded = timexModel.getLoaded() != null;
		
		String commitActionLabel = isLoaded ? actionLabelSave : actionLabelCommit;
		String clearActionLabel = isLoaded ? actionLabelCancel : actionLabelClear;
		String commitButtonLabel = isLoaded ? buttonLabelSave : buttonLabelCommit;
		String clearButtonLabel = isLoaded ? buttonLabelCancel : buttonLabelClear;
		// Tracks only the button text changes, since those can change button widths and need a
		// relayout; action text changes do not set it.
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
		
		// The default message is switched only when it differs from the desired one; the bar is
		// then refreshed on every call with the manager's current message and type.
		IMessageProvider defaultMsg = isLoaded ? saveMessage : createMessage;
		if (!messageManager.getDefaultMessage().equals(defaultMsg))
			messageManager.setDefaultMesage(defaultMsg);
		messageBar.setMessage(messageManager.getMessage(), messageManager.getMessageType());
		
		if (labelChanged)
			((Composite)getControl()).layout(true, true);
	}

	/**
	 * Returns true only for the SET, UNKNOWN and UNSPECIFIED types, and false for any other value
	 * including null.
	 */
	public boolean couldBeSet(ITimex3.Type type) {
		if (type == ITimex3.Type.SET || type == ITimex3.Type.UNKNOWN || type == ITimex3.Type.UNSPECIFIED)
			return true;
		else
			return false;
	}
	
	/**
	 * Gives each widget action a command id, suffix 1 for the expression, 2 for the quantifier and
	 * 3 for the frequency, and registers it as the global handler under that same id. Requires
	 * createControl to have run, since every widget and action used here is created there.
	 */
	public void setActionBars(IActionBars actionBars) {
		expWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.1");
		quantWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.2");
		freqWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.3");
	
		actionBars.setGlobalActionHandler(expWidget.getAddAction().getActionDefinitionId(), expWidget.getAddAction());
		actionBars.setGlobalActionHandler(quantWidget.getAddAction().getActionDefinitionId(), quantWidget.getAddAction());
		actionBars.setGlobalActionHandler(freqWidget.getAddAction().getActionDefinitionId(), freqWidget.getAddAction());

		expWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.1");
		quantWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.2");
		freqWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.3");
	
		actionBars.setGlobalActionHandler(expWidget.getSubtractAction().getActionDefinitionId(), expWidget.getSubtractAction());
		actionBars.setGlobalActionHandler(quantWidget.getSubtractAction().getActionDefinitionId(), quantWidget.getSubtractAction());
		actionBars.setGlobalActionHandler(freqWidget.getSubtractAction().getActionDefinitionId(), freqWidget.getSubtractAction());
		
		expWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.1");
		quantWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.2");
		freqWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.3");
		// The page-level clear action takes suffix 0, next to the per-widget clear commands 1 to
		// 3.
		clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
	
		actionBars.setGlobalActionHandler(expWidget.getClearAction().getActionDefinitionId(), expWidget.getClearAction());
		actionBars.setGlobalActionHandler(quantWidget.getClearAction().getActionDefinitionId(), quantWidget.getClearAction());
		actionBars.setGlobalActionHandler(freqWidget.getClearAction().getActionDefinitionId(), freqWidget.getClearAction());
		actionBars.setGlobalActionHandler(clearAction.getActionDefinitionId(), clearAction);
		
		// Commit has only the page-level id with suffix 0; no capture widget contributes a commit
		// command.
		commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
		actionBars.setGlobalActionHandler(commitAction.getActionDefinitionId(), commitAction);
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Called by the message manager on model changes; all redrawing goes through
		// updateFromModel.
		updateFromModel();
	}
	
	@Override
	public void dispose()
	{
		// The superclass disposes first; the null check then keeps a second dispose, or one before
		// createControl, from touching a missing controller.
		super.dispose();
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
