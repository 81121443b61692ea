/*
 * A form for building a new temporal link or editing a loaded one: a signal row that also holds
 * link-type and relation-type combos, source and related participant rows, and commit/clear
 * buttons. createControl creates a TimeLinkController for the editor, wires each capture widget to
 * one of its sub-controllers, and registers the controller's link model with a message manager
 * whose change events call stateChanged. updateFromModel pushes model state into the view: it
 * refills the relation combo, syncs both selections, sets button enablement and labels, and shows
 * the current message. setActionBars binds the actions to command ids and must follow
 * createControl.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.parsing.ui.widgets.SegmentCaptureWidget;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.LinkType;
import edu.mit.semantics.core.rep.timelink.model.ITimeLinkModel;
import edu.mit.semantics.ui.controllers.ITimeLinkController;
import edu.mit.semantics.ui.controllers.TimeLinkController;
import edu.mit.semantics.ui.widgets.TimeLinkParticipantCaptureWidget;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.label.NameLabelProvider;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.DescCaptureWidget;
import edu.mit.story.ui.widgets.MessageBar;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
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
 * A helper page that allows users to build new temporal links or change
 * existing links. 
 */
public class TimeLinkCreatorPage extends HelperPage implements ChangeListener, ICreatorPage {
	public static final String ID = TimeLinkCreatorPage.class.getCanonicalName();

	/**
	 * Button captions that updateFromModel picks between, depending on whether an existing link is
	 * loaded.
	 */
	public static String buttonLabelCommit = "Commit";
	public static String buttonLabelSave = "Save";
	public static String buttonLabelClear = "Clear";
	public static String buttonLabelCancel = "Cancel";
		
	/**
	 * Action texts and tooltips chosen in updateFromModel by the same loaded test.
	 */
	public static String actionLabelCommit = "Commit Temporal Link";
	public static String actionLabelSave = "Save Temporal Link";
	public static String actionLabelClear = "Clear Temporal Link";
	public static String actionLabelCancel = "Cancel Editing";
	
	/**
	 * The cleared message is shown when the manager's messages are all cleared. The create and
	 * save messages are the default for a new link and a loaded link.
	 */
	public static IMessageProvider clearedMessage = new Message("Use this page to create a new temporal link", IMessageProvider.INFORMATION);
	public static IMessageProvider createMessage = new Message("Press the 'commit' button to add this link to the story model", IMessageProvider.INFORMATION);
	public static IMessageProvider saveMessage = new Message("Press the 'save' button to change this link in the story model", IMessageProvider.INFORMATION);
	
	/**
	 * Created in createControl and set to null in dispose. The combo listeners and both buttons
	 * talk to it.
	 */
	protected ITimeLinkController controller;
	protected MessageProviderManager messageManager;
	
	protected MessageBar messageBar;
	protected ComboViewer linkTypeCombo;
	protected ComboViewer  relTypeCombo;
	
	protected DescCaptureWidget<IDescController<?>> sourceWidget;
	protected DescCaptureWidget<IDescController<?>> relatedWidget;
	protected SegmentCaptureWidget<ISegmentController> signalWidget;
	
	protected Button commitButton;
	protected Button clearButton;
	
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;
		
	public ITimeLinkController getController(){
		return this.controller;		
	}
	
	public void createControl(Composite parent) {
		// The controller must exist first because every capture widget below is built on one of
		// its sub-controllers.
		controller = new TimeLinkController(getStoryEditor());

		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);

		// Zero margins and spacing stack the message bar, rule and input area flush against one
		// another.
		GridLayout layout = new GridLayout(1,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		control.setLayout(layout);
		// Colours are looked up by name in the plugin's colour manager, and each child widget
		// below copies them from its parent.
		control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		control.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));
		
		// message bar
		messageBar = new MessageBar(control, SWT.NONE);
		messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		messageBar.setBackground(control.getBackground());
		messageBar.setForeground(control.getForeground());
		
		// horizontal rule
		Label rule = new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL);
		rule.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// data input
		Composite inputParent = new Composite(control, SWT.NONE);
		inputParent.setBackground(control.getBackground());
		inputParent.setForeground(control.getForeground());
		inputParent.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Two columns: each row is a caption label followed by its capture widget.
		inputParent.setLayout(new GridLayout(2,false));
		
			// Signal capture widget
			Label label = new Label(inputParent, SWT.NONE);
			label.setBackground(inputParent.getBackground());
			label.setForeground(inputParent.getForeground());
			label.setText("Signal");
			
			// The anonymous subclass adds the link-type and relation-type combos after the signal
			// widget's own controls.
			signalWidget = new SegmentCaptureWidget<ISegmentController>(inputParent,65536,controller.getSignalController()) {
				protected void createTrailingControls(Composite parent) {
					// Four columns hold label, link combo, label, relation combo in one row.
					parent.setLayout(new GridLayout(4,false));
					
					// One array content provider is shared by both combos; it lists each element
					// of an Object[] input.
					IContentProvider cp = new ArrayContentProvider();
									
					// Link type combo box
					Label label = new Label(parent, SWT.NONE);
					label.setBackground(parent.getBackground());
					label.setForeground(parent.getForeground());
					label.setText("Link Type");
					
					// The link combo lists every LinkType constant, with a visible count equal to
					// their number so all show without scrolling.
					Object[] input = LinkType.values();
					linkTypeCombo = new ComboViewer(parent);
					linkTypeCombo.setContentProvider(cp);
					linkTypeCombo.setLabelProvider(NameLabelProvider.getInstance());
					linkTypeCombo.setInput(input);
					linkTypeCombo.getCombo().setVisibleItemCount(input.length);
					linkTypeCombo.getControl().setBackground(parent.getBackground());
					linkTypeCombo.getControl().setForeground(parent.getForeground());
					// Choosing a link type sets the controller's relation to that type's
					// unspecified relation. updateFromModel derives the relation combo's entries
					// from the type of that relation.
					linkTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							LinkType sel = SelectionUtils.extractSingle(event.getSelection(), LinkType.class);
							TimeLinkCreatorPage.this.getController().setRelationType(sel.getUnspecifiedRelation());
						}
					});
				
					// Relation type combo box
					label = new Label(parent, SWT.NONE);
					label.setBackground(parent.getBackground());
					label.setForeground(parent.getForeground());
					label.setText("Relation Type");
					
					// No input is set here; updateFromModel supplies and replaces it.
					relTypeCombo = new ComboViewer(parent);
					relTypeCombo.setContentProvider(cp);
					relTypeCombo.setLabelProvider(NameLabelProvider.getInstance());
					relTypeCombo.getControl().setBackground(parent.getBackground());
					relTypeCombo.getControl().setForeground(parent.getForeground());
					// Choosing a relation passes it straight to the controller as the link's
					// relation type.
					relTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							IRelType sel = SelectionUtils.extractSingle(event.getSelection(), IRelType.class);
							TimeLinkCreatorPage.this.getController().setRelationType(sel);
						}
					});
				}
			};
			
			signalWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			signalWidget.getCaptureAction().setText("Capture Signal");
			signalWidget.getCaptureAction().setToolTipText("Capture Signal");
			signalWidget.getClearAction().setText("Clear Signal");
			signalWidget.getClearAction().setToolTipText("Clear Signal");
			
			// Source capture widget
			label = new Label(inputParent, SWT.NONE);
			label.setBackground(inputParent.getBackground());
			label.setForeground(inputParent.getForeground());
			label.setText("Source");
			
			sourceWidget = new TimeLinkParticipantCaptureWidget(inputParent, controller.getSourceController());
			sourceWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			sourceWidget.getCaptureAction().setText("Capture Source");
			sourceWidget.getCaptureAction().setToolTipText("Capture Source");
			sourceWidget.getClearAction().setText("Clear Source");
			sourceWidget.getClearAction().setToolTipText("Clear Source");
			
			// Related capture widget
			label = new Label(inputParent, SWT.NONE);
			label.setBackground(inputParent.getBackground());
			label.setForeground(inputParent.getForeground());
			label.setText("Related");
			
			relatedWidget = new TimeLinkParticipantCaptureWidget(inputParent, controller.getRelatedController());
			relatedWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			relatedWidget.getCaptureAction().setText("Capture Related");
			relatedWidget.getCaptureAction().setToolTipText("Capture Related");
			relatedWidget.getClearAction().setText("Clear Related");
			relatedWidget.getClearAction().setToolTipText("Clear Related");
			
			// Empty label
			label = new Label(inputParent, SWT.NONE);
			label.setBackground(inputParent.getBackground());
			label.setForeground(inputParent.getForeground());
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			
			// Button widgets - commit and clear buttons
			Composite buttonParent = new Composite(inputParent, SWT.NONE);
			buttonParent.setBackground(inputParent.getBackground());
			buttonParent.setForeground(inputParent.getForeground());
			buttonParent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Three columns: a spacer label that grabs the spare width pushes the commit and clear
			// buttons to the right edge.
			buttonParent.setLayout(new GridLayout(3,false));
			
			label = new Label(buttonParent, SWT.NONE);
			label.setBackground(buttonParent.getBackground());
			label.setForeground(buttonParent.getForeground());
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			
				// Commit button, when clicked, tells the controller to commit the
				// temporal link to the story.
				commitButton = new Button(buttonParent, SWT.NONE);
				commitButton.setText("Commit");
				// The same action runs from a button click and, after setActionBars, from the
				// commit.0 command binding.
				commitAction = new ButtonAction(commitButton) {

					public void run() {
						controller.commit();
					}
				
				};
				
				// Clear button, when clicked, tells the controller to clear the
				// link model.
				clearButton = new Button(buttonParent, SWT.NONE);
				clearButton.setText("Clear");
				clearAction = new ButtonAction(clearButton) {
					
					public void run() {
						controller.clear();
					}
					
				};
				
		// set up the message manager
		// includes the link model - so its messages are accumulated as well.
		messageManager = new MessageProviderManager(createMessage, this);
		messageManager.setAllClearedMesage(clearedMessage);
		messageManager.add(controller.getLinkModel(), true);
		// Every change reported by the manager reruns updateFromModel through stateChanged.
		messageManager.addChangeListener(this);
		
		// Now update the widget
		updateFromModel();
	}
	
	protected void updateFromModel() {
		
		ITimeLinkModel linkModel = controller.getLinkModel();

		// Commit needs a non-cleared model with no ERROR message; clear needs only a non-cleared
		// model. For example, a filled model carrying an error has commit disabled but clear
		// enabled.
		boolean enableCommit  = !linkModel.isCleared() && linkModel.getMessageType() != IMessageProvider.ERROR;
		boolean enableClear  = !linkModel.isCleared();
		
		// The relation choices are all constants of the enum class of the current link type's
		// unspecified relation, so they follow whichever link type is chosen.
		Object[] relInput = linkModel.getRelationType().getType().getUnspecifiedRelation().getClass().getEnumConstants();
		
		ISelection linkTypeSel = new StructuredSelection(linkModel.getLinkType());
		ISelection relTypeSel = new StructuredSelection(linkModel.getRelationType());

		// A non-null loaded link means an existing link is being edited; that switches the labels
		// to Save/Cancel and the default message to saveMessage.
		boolean isLoaded = linkModel.getLoaded() != null;
		
		String commitActionLabel = isLoaded ? actionLabelSave : actionLabelCommit;
		String clearActionLabel = isLoaded ? actionLabelCancel : actionLabelClear;
		String commitButtonLabel = isLoaded ? buttonLabelSave : buttonLabelCommit;
		String clearButtonLabel = isLoaded ? buttonLabelCancel : buttonLabelClear;
		
		IMessageProvider defaultMsg = isLoaded ? saveMessage : createMessage;
		
		// Any input that is not an array counts as null, so on the first run Arrays.equals fails
		// and the combo gets its input.
		Object[] input = relTypeCombo.getInput() instanceof Object[] ? 
				(Object[]) relTypeCombo.getInput() :
				null;
		// The input is replaced only when the choice list really differs, so the combo is not
		// rebuilt on every model event.
		if (!Arrays.equals(relInput,input)){
			relTypeCombo.setInput(relInput);
			// Set the visible item count to be the right size.
			relTypeCombo.getCombo().setVisibleItemCount(relInput.length);
		}
				
		// setSelection notifies the selection listeners, which write back to the controller, so it
		// is called only when the selection differs.
		if (!linkTypeCombo.getSelection().equals(linkTypeSel)){
			linkTypeCombo.setSelection(linkTypeSel);
		}
		
		if (!relTypeCombo.getSelection().equals(relTypeSel)){
			relTypeCombo.setSelection(relTypeSel);
		}
		
		if (enableCommit != commitAction.isEnabled()){
			commitAction.setEnabled(enableCommit);
		}
		
		if (enableClear != clearAction.isEnabled()){
			clearAction.setEnabled(enableClear);
		}
		
		// Update the action and button labels
		boolean labelChanged = false;
		if (!commitActionLabel.equals(commitAction.getText())){
			commitAction.setText(commitActionLabel);
			commitAction.setToolTipText(commitActionLabel);
		}

		if (!clearActionLabel.equals(clearAction.getText())){
			clearAction.setText(clearActionLabel);
			clearAction.setToolTipText(clearActionLabel);
		}
		
		if (!commitButtonLabel.equals(commitButton.getText())){
			labelChanged = true;
			commitButton.setText(commitButtonLabel);
		}
		
		if (!clearButtonLabel.equals(clearButton.getText())){
			labelChanged = true;
			clearButton.setText(clearButtonLabel);
		}
		
		// The default message follows the loaded state, e.g. saveMessage while a loaded link is
		// being edited.
		if (!messageManager.getDefaultMessage().equals(defaultMsg)){
			messageManager.setDefaultMesage(defaultMsg);
		}
		
		// Update the message bar
		messageBar.setMessage(messageManager.getMessage(), messageManager.getMessageType());
		
		// add this because we change the layout of the buttons sometimes
		if (labelChanged){ ((Composite)getControl()).layout(true, true);}
	}
	
	/**
	 * Capture actions are bound to add.1 to add.3, the row clears to clear.1 to clear.3, the page
	 * clear to clear.0 and commit to commit.0. Each handler is keyed by the definition id set just
	 * before it, so that order matters. The widgets come from createControl.
	 */
	public void setActionBars(IActionBars actionBars) {
		signalWidget.getCaptureAction().setActionDefinitionId("edu.mit.story.ui.commands.add.1");
		sourceWidget.getCaptureAction().setActionDefinitionId("edu.mit.story.ui.commands.add.2");
		relatedWidget.getCaptureAction().setActionDefinitionId("edu.mit.story.ui.commands.add.3");
		
		actionBars.setGlobalActionHandler(signalWidget.getCaptureAction().getActionDefinitionId(), signalWidget.getCaptureAction());
		actionBars.setGlobalActionHandler(sourceWidget.getCaptureAction().getActionDefinitionId(), sourceWidget.getCaptureAction());
		actionBars.setGlobalActionHandler(relatedWidget.getCaptureAction().getActionDefinitionId(), relatedWidget.getCaptureAction());
		
		signalWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.1");
		sourceWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.2");
		relatedWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.3");
		clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
		
		actionBars.setGlobalActionHandler(signalWidget.getClearAction().getActionDefinitionId(), signalWidget.getClearAction());
		actionBars.setGlobalActionHandler(sourceWidget.getClearAction().getActionDefinitionId(), sourceWidget.getClearAction());
		actionBars.setGlobalActionHandler(relatedWidget.getClearAction().getActionDefinitionId(), relatedWidget.getClearAction());
		actionBars.setGlobalActionHandler(clearAction.getActionDefinitionId(), clearAction);

		commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
		actionBars.setGlobalActionHandler(commitAction.getActionDefinitionId(), commitAction);
	}

	/**
	 * Called by the message manager on each change, so the view follows the link model.
	 */
	public void stateChanged(ChangeEvent event) {
		updateFromModel();
	}
	
	@Override
	public void dispose() {
		// The null check covers a page disposed before createControl made a controller; afterwards
		// getController returns null.
		super.dispose();
		if (controller != null){
			controller.dispose();
		}
		controller = null;
	}	

}
