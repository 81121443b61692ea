/*
 * An Eclipse editor page that builds a form for composing an indication structure from a
 * reference, a nucleus and a modifier. Each part is captured through its own widget, and each
 * widget is bound to a sub-controller of one IndicationStructureController. createControl builds
 * the controller, the widgets, a tree preview and a MessageProviderManager. That manager watches
 * the structure, nucleus and modifier models and calls stateChanged, which reruns updateFromModel
 * to resync button enablement, labels, the checkbox and the tree. setActionBars and getAdapter
 * read fields that createControl assigns, so they only work after the controls exist.
 */
package nil.ucm.indications2.ui.helpers;

import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nil.ucm.indications2.core.rep.model.IIndicationStructureModel;
import nil.ucm.indications2.core.rep.model.IModifierModel;
import nil.ucm.indications2.core.rep.model.INucleusModel;
import nil.ucm.indications2.core.rep.model.IReferenceModel;
import nil.ucm.indications2.ui.content.IndicationStructureContentProvider;
import nil.ucm.indications2.ui.controllers.IIndArgController;
import nil.ucm.indications2.ui.controllers.IIndicationStructureController;
import nil.ucm.indications2.ui.controllers.IndicationStructureController;
import nil.ucm.indications2.ui.label.IndicationStructureLabelProvider;
import nil.ucm.indications2.ui.widgets.IndArgCaptureWidget;
import nil.ucm.indications2.ui.widgets.ReferenceCaptureWidget;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This editor page is used to create/edit {@link IIndicationStructureModel}s.
 */
@SuppressWarnings("restriction")
public class IndicationCreatorPage extends HelperPage implements ChangeListener, ICreatorPage, IAdaptable {

	//the page ID
	public static final String ID = "nil.ucm.indications2.ui.helpers.IndicationCreatorPage";
	
	//button labels
	public static String buttonLabelCommit = "Commit";
	/**
	 * updateFromModel puts Save and Cancel on the two lower buttons instead of Commit and Clear
	 * when the structure model reports a loaded structure; these fields are static and not final,
	 * so reassigning one changes the label on every page.
	 */
	public static String buttonLabelSave = "Save";
	public static String buttonLabelClear = "Clear";
	public static String buttonLabelCancel = "Cancel";
	
	//action button labels
	public static String actionLabelCommit = "Commit Indication";
	/**
	 * These action labels follow the same loaded/not-loaded switch as the button labels, and each
	 * is written to both the action text and its tooltip.
	 */
	public static String actionLabelSave = "Save Indication";
	public static String actionLabelClear = "Clear Indication";
	public static String actionLabelCancel = "Cancel Edit";
	
	//action button labels
	public static String actionLabelCommitRef = "Commit Reference";
	public static String actionLabelSaveRef = "Save Changes in Reference";
	public static String actionLabelCommitNuc = "Commit Nucleus";
	public static String actionLabelSaveNuc = "Save Changes in Nucleus";
	public static String actionLabelCommitMod = "Commit Modifier";
	public static String actionLabelSaveMod = "Save Changes in Modifier";
	
	//messages
	public static IMessageProvider clearedMessage = new Message("Use this page to create a new indication structure",IMessageProvider.INFORMATION);
	/**
	 * updateFromModel makes createMessage the manager's default while nothing is loaded and
	 * saveMessage once a structure is loaded.
	 */
	public static IMessageProvider createMessage = new Message("Press the 'commit' button to add this indication structure to the story model",IMessageProvider.INFORMATION);
	public static IMessageProvider saveMessage = new Message("Press the 'save' button to change this indication structure in the story model",IMessageProvider.INFORMATION);
	
	//=================
	// STATE
	//=================

	//the controller being edited
	protected IIndicationStructureController controller;

	//the message manager used to set the messages on the page
	protected MessageProviderManager messageManager;

	//the message bar used to display messages
	protected MessageBar messageBar;

	//the reference widget used to capture references
	protected ReferenceCaptureWidget refWidget;

	//the button used to toggle the copular predicate
	protected Button toggleButton;

	//the nucleus widget used to capture nuclei
	protected IndArgCaptureWidget<IIndArgController> nucWidget;

	//the modifier widget used to capture modifiers
	protected IndArgCaptureWidget<IIndArgController> modWidget;

	//combo viewer to change the indication structure type
	protected ComboViewer typeCombo;

	//the viewer used to view the indication structure
	protected TreeViewer indicationViewer;

	//the buttons contributed to the page
	protected Button commitNucButton;
	/**
	 * updateFromModel sets the enablement of these buttons on every model change.
	 */
	protected Button commitModButton;
	protected Button commitButton;
	protected Button clearButton;

	//the actions dervied from the buttons
	protected ButtonAction commitNucAction;
	/**
	 * Each action wraps the button above it, and setActionBars assigns it a command ID so it can
	 * also be triggered as a global handler.
	 */
	protected ButtonAction commitModAction;
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;

	//actions to change indication structure type
	protected IndicationDetailsPage.ChangeIndicationTypeAction changeDEAction;
	protected IndicationDetailsPage.ChangeIndicationTypeAction changeDIAction;
	protected IndicationDetailsPage.ChangeIndicationTypeAction changeOTAction;
	protected IndicationDetailsPage.ChangeIndicationTypeAction changeUNAction;

	//some labels
	protected Label nucLabel;
	protected Label modLabel;

	/* (non-Javadoc)
	 * @see edu.mit.story.ui.IEditorPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
			
		// The root is registered with setControl straight away, because updateFromModel relays it
		// out through getControl.
		Composite control = new Composite(parent,SWT.NONE);
		setControl(control);

		//create the controller
		controller = new IndicationStructureController(getStoryEditor(),
				"edu.mit.story.ui.annotation.target1",
				"edu.mit.story.ui.annotation.target2",
				"edu.mit.story.ui.annotation.target3");

		//create the main layout
		int numColumns = 1;
		// One column with zero margins and spacing stacks the message bar, the separator and the
		// sash flush against each other.
		GridLayout layout = new GridLayout(numColumns,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		control.setLayout(layout);
		// Colors come from the plugin's shared color manager by key, and the child composites
		// below copy them so the whole page shares one background.
		control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));//$NON-NLS-1$
		control.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));//$NON-NLS-1$

		//create the message bar
		messageBar = new MessageBar(control,SWT.NONE);
		// The message bar spans every column and grabs horizontal space only, so the sash below
		// takes all the remaining height.
		messageBar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,numColumns,1));
		messageBar.setBackground(control.getBackground());
		messageBar.setForeground(control.getForeground());
		
		//create the rule
		Label rule = new Label(control,SWT.SEPARATOR|SWT.HORIZONTAL);
		rule.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,numColumns,1));

		//create the sash
		SashForm sash = new SashForm(control,SWT.HORIZONTAL);
		// The sash grabs space in both directions and is split between the capture widgets and the
		// tree preview.
		sash.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		//create the widgets
		Composite widgetParent = new Composite(sash,SWT.NONE);
		widgetParent.setLayoutData(new GridData(SWT.FILL,SWT.TOP,true,false));
		widgetParent.setBackground(control.getBackground());
		widgetParent.setForeground(control.getForeground());
		// Three columns hold a label, a per-part commit button and a capture widget; the reference
		// row has no commit button, so its widget spans two columns.
		widgetParent.setLayout(new GridLayout(3,false));
		
		Label label = new Label(widgetParent,SWT.NONE);
		label.setBackground(widgetParent.getBackground());
		label.setForeground(widgetParent.getForeground());
		label.setText("Reference");
		label.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));

		// The anonymous subclass adds the copular predicate checkbox inside the reference widget;
		// updateFromModel dereferences toggleButton, so this hook must have run before
		// createControl reaches its final updateFromModel call.
		refWidget = new ReferenceCaptureWidget(widgetParent,SWT.NONE,controller.getReferenceController()) {

			@Override
			protected void createAdditionalControls(Composite parent) {
				parent.setLayout(new GridLayout(2,false));
				Label label = new Label(parent,SWT.NONE);
				label.setText("Copular Predicate");
				label.setBackground(parent.getBackground());
				label.setForeground(parent.getForeground());
				IndicationCreatorPage.this.toggleButton = new Button(parent,SWT.CHECK);
				IndicationCreatorPage.this.toggleButton.setBackground(parent.getBackground());
				IndicationCreatorPage.this.toggleButton.setForeground(parent.getForeground());
				// The checkbox does not store its own state: it only asks the controller to
				// toggle, and updateFromModel later resets its selection from isCopularPredicate
				// on the structure model.
				new ButtonAction(IndicationCreatorPage.this.toggleButton) {
					public void run() {
						IndicationCreatorPage.this.controller.toggleCopularPredicate();
					}
				};
			}
			
		};
		// Spanning two columns fills the slot that the nucleus and modifier rows give to their
		// commit buttons.
		refWidget.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,2,1));
		refWidget.getCaptureAction().setText("Capture Reference");
		refWidget.getCaptureAction().setToolTipText("Capture Reference");
		refWidget.getClearAction().setText("Clear Reference");
		refWidget.getClearAction().setToolTipText("Clear Reference");
		
		nucLabel = new Label(widgetParent,SWT.NONE);
		nucLabel.setBackground(widgetParent.getBackground());
		nucLabel.setForeground(widgetParent.getForeground());
		nucLabel.setText("Nucleus");
		nucLabel.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));

		// This button is enabled only while the nucleus model is not cleared; running it hands the
		// captured nucleus to the controller through addNucleus.
		commitNucButton = new Button(widgetParent,SWT.NONE);
		commitNucButton.setText("Commit");
		commitNucAction = new ButtonAction(commitNucButton) {
			public void run() {
				controller.addNucleus();
			}
		};
		commitNucAction.setText("Commit Nucleus");
		commitNucAction.setToolTipText("Commit Nucleus");
		
		// The nucleus widget edits the nucleus sub-controller's model, which the message manager
		// also watches, so add, subtract and clear trigger a page update.
		nucWidget = new IndArgCaptureWidget<IIndArgController>(widgetParent,SWT.NONE,controller.getNucleusController());
		nucWidget.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		nucWidget.getAddAction().setText("Add to Nucleus");
		nucWidget.getAddAction().setToolTipText("Add to Nucleus");
		nucWidget.getSubtractAction().setText("Subtract from Nucleus");
		nucWidget.getSubtractAction().setToolTipText("Subtract from Nucleus");
		nucWidget.getClearAction().setText("Clear Nucleus");
		nucWidget.getClearAction().setToolTipText("Clear Nucleus");

		modLabel = new Label(widgetParent,SWT.NONE);
		modLabel.setBackground(widgetParent.getBackground());
		modLabel.setForeground(widgetParent.getForeground());
		modLabel.setText("Modifier");
		modLabel.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));

		// Like the nucleus button, this one is enabled only while the modifier model holds
		// something, and it calls addModifier.
		commitModButton = new Button(widgetParent,SWT.NONE);
		commitModButton.setText("Commit");
		commitModAction = new ButtonAction(commitModButton) {
			public void run() {
				controller.addModifier();
			}
		};
		commitModAction.setText("Commit Modifier");
		commitModAction.setToolTipText("Commit Modifier");
		
		modWidget = new IndArgCaptureWidget<IIndArgController>(widgetParent,SWT.NONE,controller.getModifierController());
		modWidget.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		modWidget.getAddAction().setText("Add to Modifier");
		modWidget.getAddAction().setToolTipText("Add to Modifier");
		modWidget.getSubtractAction().setText("Subtract from Modifier");
		modWidget.getSubtractAction().setToolTipText("Subtract from Modifier");
		modWidget.getClearAction().setText("Clear Modifier");
		modWidget.getClearAction().setToolTipText("Clear Modifier");

		// The lower button row spans all three columns and is aligned to the trailing edge.
		Composite lowerButtons = new Composite(widgetParent,SWT.NONE);
		lowerButtons.setBackground(widgetParent.getBackground());
		lowerButtons.setForeground(widgetParent.getForeground());
		GridData grid = new GridData(SWT.TRAIL,SWT.CENTER,false,false);
		grid.horizontalSpan = 3;
		lowerButtons.setLayoutData(grid);
		// Reusing the layout variable is harmless because the root composite already holds the
		// first GridLayout instance.
		layout = new GridLayout(2,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		lowerButtons.setLayout(layout);

		// commit is enabled only when the structure is not cleared and the current message is not
		// an error; its label reads Save instead of Commit while a loaded structure is being
		// edited.
		commitButton = new Button(lowerButtons,SWT.NONE);
		commitButton.setText("Commit");
		commitAction = new ButtonAction(commitButton) {
			public void run() {
				controller.commit();
			}
		};

		// clear is enabled if any of the four models holds data, and its label becomes Cancel when
		// a loaded structure is open.
		clearButton = new Button(lowerButtons,SWT.NONE);
		clearButton.setText("Clear");
		clearAction = new ButtonAction(clearButton) {
			public void run() {
				controller.clear();
			}
		};

		//create the indication structure viewer
		indicationViewer = new TreeViewer(sash,SWT.BORDER);
		// Both providers receive the story editor so they can resolve and label the structure's
		// contents.
		indicationViewer.setContentProvider(new IndicationStructureContentProvider(getStoryEditor()));
		indicationViewer.setLabelProvider(new IndicationStructureLabelProvider(getStoryEditor()));
		// The input wraps the controller's single structure model, so refreshing the viewer shows
		// edits to that same instance without setting the input again.
		indicationViewer.setInput(new ModelWrapper(new IViewModel[] {controller.getIndicationStructureModel()}));
		// The edit and delete actions follow the tree selection to decide what they act on.
		indicationViewer.addSelectionChangedListener(controller.getActionEdit());
		indicationViewer.addSelectionChangedListener(controller.getActionDelete());

		//set the widget and viewer proportion
		sash.setWeights(new int[] {3,1});

		//context menu
		MenuManager manager = new MenuManager();
		// createPopupGroups must run first because appendToGroup fails if the named group
		// "group.edit" does not exist in the manager.
		ActionUtils.createPopupGroups(manager);
		manager.appendToGroup("group.edit",controller.getActionEdit());
		manager.appendToGroup("group.edit",controller.getActionDelete());
		Control tree = indicationViewer.getTree();
		Menu menu = manager.createContextMenu(tree);
		tree.setMenu(menu);
		
		//create the message manager and listen for messages
		messageManager = new MessageProviderManager(this);
		// The structure model is registered without a flag, while the nucleus and modifier models
		// are registered with true; all three feed the same message stream.
		messageManager.add(controller.getIndicationStructureModel());
		messageManager.add(controller.getNucleusController().getModel(),true);
		messageManager.add(controller.getModifierController().getModel(),true);
		// The manager notifies this page through stateChanged, which is the only path by which
		// model changes reach updateFromModel.
		messageManager.addChangeListener(this);
		// The all-cleared message is set after the listener is attached and before the first
		// updateFromModel call.
		messageManager.setAllClearedMesage(clearedMessage);

		//set state
		updateFromModel();
	}

	/**
	 * Sets state using the model.
	 */
	protected void updateFromModel() {

		//get the models
		IIndicationStructureModel model = controller.getIndicationStructureModel();
		// All four models are read fresh on each call, so the method holds no state of its own
		// apart from what it reads back from the widgets.
		IReferenceModel refModel = controller.getReferenceController().getModel();
		INucleusModel nucModel = controller.getNucleusController().getModel();
		IModifierModel modModel = controller.getModifierController().getModel();

		//using the model to determine the mode
		boolean isLoaded = (model.getLoaded() != null);

		//set the default message
		IMessageProvider defaultMsg = isLoaded ? saveMessage : createMessage;
		// The default is replaced only when it differs by equals, which happens when getLoaded
		// changes between null and non-null.
		if (!messageManager.getDefaultMessage().equals(defaultMsg)) {
			messageManager.setDefaultMesage(defaultMsg);
		}

		//set the current message
		messageBar.setMessage(messageManager.getMessage(),messageManager.getMessageType());

		//update state
		boolean enableAddNuc = !nucModel.isCleared();
		// Example: a modifier with captured text but no nucleus gives enableAddMod true and
		// enableAddNuc false.
		boolean enableAddMod = !modModel.isCleared();
		// Example: a non-empty structure whose manager reports an ERROR message type leaves commit
		// disabled until the error clears.
		boolean enableCommit = !model.isCleared() && (messageManager.getMessageType() != IMessageProvider.ERROR);
		// Clear stays enabled if even one part has data; for example, a captured reference alone
		// enables it.
		boolean enableClear = !model.isCleared() || !refModel.isCleared() || !nucModel.isCleared() || !modModel.isCleared();

		// The checkbox mirrors the model, so a toggle that the controller does not apply is undone
		// here.
		boolean isCop = controller.getIndicationStructureModel().isCopularPredicate();

		// isLoaded selects every label pair at once, so buttons and actions always switch mode
		// together.
		String commitButtonLabel = isLoaded ? buttonLabelSave : buttonLabelCommit;
		String clearButtonLabel = isLoaded ? buttonLabelCancel : buttonLabelClear;

		String commitActionLabel = isLoaded ? actionLabelSave : actionLabelCommit;
		String clearActionLabel = isLoaded ? actionLabelCancel : actionLabelClear;

		// Each widget is written only when its current state differs, so repeated updates leave
		// unchanged controls untouched.
		if (enableAddNuc != commitNucButton.isEnabled()) {
			commitNucButton.setEnabled(enableAddNuc);
		}
		if (enableAddMod != commitModButton.isEnabled()) {
			commitModButton.setEnabled(enableAddMod);
		}
		if (enableCommit != commitButton.isEnabled()) {
			commitButton.setEnabled(enableCommit);
		}
		if (enableClear != clearButton.isEnabled()) {
			clearButton.setEnabled(enableClear);
		}
		// The checkbox is resynced only when its selection disagrees with the model.
		if (toggleButton.getSelection() != isCop) {
			toggleButton.setSelection(isCop);
		}

		// Action text and tooltip change together; unlike the button labels, they do not affect
		// the page layout.
		if (!commitActionLabel.equals(commitAction.getText())) {
			commitAction.setText(commitActionLabel);
			commitAction.setToolTipText(commitActionLabel);
		}
		if (!clearActionLabel.equals(clearAction.getText())) {
			clearAction.setText(clearActionLabel);
			clearAction.setToolTipText(clearActionLabel);
		}
		
		//check if we need to relayout
		boolean labelChanged = false;
		// labelChanged records whether any button text changed, because different text can change
		// button widths, and only then is a full relayout run.
		if (!commitButtonLabel.equals(commitButton.getText())) {
			labelChanged = true;
			commitButton.setText(commitButtonLabel);
		}
		if (!clearButtonLabel.equals(clearButton.getText())) {
			labelChanged = true;
			clearButton.setText(clearButtonLabel);
		}
		
		//refresh the viewer
		indicationViewer.getTree().setRedraw(false);
		// Redraw is off while the tree is rebuilt and fully expanded, so it repaints once when
		// redraw is turned back on.
		indicationViewer.refresh();
		indicationViewer.expandAll();
		indicationViewer.getTree().setRedraw(true);
		
		//layout
		if (labelChanged) {
			((Composite)getControl()).layout(true,true);
		}
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent event) {
		// Every notification from the message manager leads to a full resync of the page from the
		// models.
		updateFromModel();
	}

	/**
	 * Gets the controller of the indication structure being created/edited.
	 */
	public IIndicationStructureController getController() {
		return controller;
	}

	/**
	 * Bridges actions to the wrapping part.
	 */
	public void setActionBars(IActionBars actionBars) {

		//set global action handlers to the active action handlers
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),getController().getActionDelete());
		// Suffix .1 marks the reference, .2 the nucleus, .3 the modifier and .0 the whole
		// structure; each ID is set before registration because the handler is keyed by
		// getActionDefinitionId.
		refWidget.getCaptureAction().setActionDefinitionId("edu.mit.story.ui.commands.add.1"); //$NON-NLS-1$
		nucWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.2"); //$NON-NLS-1$
		modWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.3"); //$NON-NLS-1$

		actionBars.setGlobalActionHandler(refWidget.getCaptureAction().getActionDefinitionId(),refWidget.getCaptureAction());
		actionBars.setGlobalActionHandler(nucWidget.getAddAction().getActionDefinitionId(),nucWidget.getAddAction());
		actionBars.setGlobalActionHandler(modWidget.getAddAction().getActionDefinitionId(),modWidget.getAddAction());

		// The reference widget gets no subtract binding here; only the nucleus and modifier
		// subtract actions are registered.
		nucWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.2");
		modWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.3");
		
		actionBars.setGlobalActionHandler(nucWidget.getSubtractAction().getActionDefinitionId(),nucWidget.getSubtractAction());
		actionBars.setGlobalActionHandler(modWidget.getSubtractAction().getActionDefinitionId(),modWidget.getSubtractAction());

		// The three commit actions use the same suffix scheme, so commit.0 commits the whole
		// structure and commit.2 and commit.3 commit its parts.
		commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
		commitNucAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.2");
		commitModAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.3");

		actionBars.setGlobalActionHandler(commitAction.getActionDefinitionId(),commitAction);
		actionBars.setGlobalActionHandler(commitNucAction.getActionDefinitionId(),commitNucAction);
		actionBars.setGlobalActionHandler(commitModAction.getActionDefinitionId(),commitModAction);

		// Every clear action is registered, from the whole structure (.0) down to each part (.1 to
		// .3).
		clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
		refWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.1");
		nucWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.2");
		modWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.3");

		actionBars.setGlobalActionHandler(clearAction.getActionDefinitionId(),clearAction);
		actionBars.setGlobalActionHandler(refWidget.getClearAction().getActionDefinitionId(),refWidget.getClearAction());
		actionBars.setGlobalActionHandler(nucWidget.getClearAction().getActionDefinitionId(),nucWidget.getClearAction());
		actionBars.setGlobalActionHandler(modWidget.getClearAction().getActionDefinitionId(),modWidget.getClearAction());

	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// The tree viewer answers both ISelectionProvider and IPostSelectionProvider, since a
		// JFace StructuredViewer implements both.
		if (adapter == ISelectionProvider.class) {
			return indicationViewer;
		} else if (adapter == IPostSelectionProvider.class) {
			return indicationViewer;
		}
		// Any other adapter type is left to the platform adapter manager.
		return Platform.getAdapterManager().getAdapter(this,adapter);
	}
	
}
