package edu.mit.discourse.ui.helpers;

import edu.mit.discourse.core.rep.coref.model.ICorefModel;
import edu.mit.discourse.ui.content.CoreferenceContentProvider;
import edu.mit.discourse.ui.controllers.CorefController;
import edu.mit.discourse.ui.controllers.ICorefController;
import edu.mit.discourse.ui.label.CoreferenceLabelProvider;
import edu.mit.discourse.ui.label.RefExpDisplayText;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.items.CommandHooks;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.DescCaptureWidget;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.menus.CommandContributionItem;

/**
 * <p>
 *   Provides an interface for the construction (and editing) of individual
 *   coreference relations.
 * </p>
 * 
 */
public class CoreferenceCreatorPage extends HelperPage implements ICreatorPage,
    IAdaptable {

  /**
   * The ID of this helper page.
   */
  public static final String ID = CoreferenceCreatorPage.class.getCanonicalName();

  /**
   * Default label for the commit button when the current coreference does not
   * reflect a change to the stored model.
   */
  public static String buttonLabelCommit = "Commit"; //$NON-NLS-1$
  /**
   * Default label for the commit button when the current coreference does
   * reflect a change to the stored model.
   */
  public static String buttonLabelSave = "Save"; //$NON-NLS-1$
  /**
   * Default label for the clear button when the current coreference does not
   * reflect a change to the stored model.
   */
  public static String buttonLabelClear = "Clear"; //$NON-NLS-1$
  /**
   * Default label for the clear button when the current coreference does
   * reflect a change to the stored model.
   */
  public static String buttonLabelCancel = "Cancel"; //$NON-NLS-1$
  /**
   * The default argument for setting the tooltip & text of the commit button
   * when the current coreference does not conflict with the story model.
   */
  public static String buttonLabelCommitArg = "Commit Coreference Relation";
  /**
   * The default argument for setting the tooltip & text of the commit button
   * when the current coreference conflicts with the story model.
   */
  public static String buttonLabelSaveArg = "Save Coreference Relation";
  
  /**
   * Default label for the commit action when the current coreference does not
   * reflect a change to the stored model.
   */
  public static String actionLabelCommit = "Commit Coreference Relation";
  /**
   * Default label for the commit action when the current coreference does
   * reflect a change to the stored model.
   */
  public static String actionLabelSave = "Save Coreference Relation"; //$NON-NLS-1$
  /**
   * Default label for the clear action when the current coreference does not
   * reflect a change to the stored model.
   */
  public static String actionLabelClear = "Clear Coreference Relation"; //$NON-NLS-1$
  /**
   * Default label for the clear action when the current coreference does
   * reflect a change to the stored model.
   */
  public static String actionLabelCancel = "Cancel Edit";
  /**
   * The default argument for setting the tooltip & text of the commit action
   * when the current coreference does not conflict with the story model.
   */
  public static String actionLabelCommitArg = "Commit Coreference Relation";
  /**
   * The default argument for setting the tooltip & text of the save action
   * when the current coreference conflicts with the story model.
   */
  public static String actionLabelSaveArg = "Save Changes in Reference";
  
  /**
   * The message shown when everything on the page is cleared.  
   */
  public static IMessageProvider clearedMessage = 
      new Message("Use this page to create a new coreference relation", //$NON-NLS-1$
          IMessageProvider.INFORMATION);

  /**
   * The default message provider when no coreference relation is loaded and
   * the user has started making one.  
   */
  public static IMessageProvider commitMessage = 
      new Message("Press the 'Commit' button to add this coreference " //$NON-NLS-1$
          + "relation to the story model", IMessageProvider.INFORMATION);
  
  /**
   * The default message provider when a coreference relation has been loaded
   * for editing.
   */
  public static IMessageProvider saveMessage = 
      new Message("Press the 'Save' button to change this coreference " //$NON-NLS-1$
          + "relation in the story model", IMessageProvider.INFORMATION);

  /**
   * Prompts the user to add the captured referring expression to the
   * coreference relation.
   */
  public static IMessageProvider createMessage = 
      new Message("Press the 'Add' button to add this referring expression " //$NON-NLS-1$
          + "to the coreference relation",  //$NON-NLS-1$
          IMessageProvider.WARNING);

  protected ICorefController controller;
  
  protected MessageBar messageBar;
  protected MessageProviderManager messageManager;
  
  protected Text nameWidget;
  protected DescCaptureWidget<IDescController<IDescModel>> refExpWidget;
  protected TreeViewer corefViewer;
  protected Button addRefExpButton;
  protected Button commitButton;
  protected Button clearButton;
  
  protected ButtonAction addRefExpAction;
  protected ButtonAction commitAction;
  protected ButtonAction clearAction;
  
  /**
   * Builds the page. The controller and message manager must exist before any widget, because the
   * widgets and their listeners read from the controller's models.
   */
  @Override
  public void createControl(Composite parent) {
    /*
     * Controller & Model initialization 
     */
    Composite control = new Composite(parent, SWT.NONE);
    setControl(control);
    this.controller = new CorefController(getStoryEditor(), 
        "edu.mit.story.ui.annotation.target1");
    // Any change in either tracked model reruns updateFromModel, which dereferences the widgets
    // created below.
    messageManager = 
        new MessageProviderManager(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        updateFromModel();
      }
    });
    messageManager.add(controller.getModel());
    messageManager.add(controller.getRefExpController().getDescModel(), true);
    messageManager.setAllClearedMesage(clearedMessage);
    // Two columns with no margins or spacing let the message bar and rule run flush across the
    // full width.
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    control.setLayout(layout);
    /*
     * Control colors
     */
    control.setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
    control.setForeground(StoryUIPlugin.getDefault().getColorManager().get("BLACK"));
    /*
     * MessageBar
     */
    messageBar = new MessageBar(control, SWT.NONE);
    messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    messageBar.setBackground(control.getBackground());
    messageBar.setForeground(control.getForeground());
    /*
     * Horizontal rule
     */
    Label rule = new Label(control, SWT.HORIZONTAL | SWT.SEPARATOR);
    rule.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    /*
     * SashForm
     */
    SashForm sash = new SashForm(control, SWT.HORIZONTAL);
    // Only the sash grabs extra vertical space, so the message bar and rule keep their natural
    // height.
    sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ColorManager.inheritColors(sash);
    /*
     * Widgets
     */
    Composite widgetParent = new Composite(sash, SWT.NONE);
    widgetParent.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    ColorManager.inheritColors(widgetParent);
    widgetParent.setLayout(new GridLayout(2, false));
    //Label - name
    createControlName(widgetParent);
    //Label - referring expression
    createControlRefExp(widgetParent);
    //Buttons
    createControlButtons(widgetParent);
    /*
     * CorefViewer
     */
    corefViewer = new TreeViewer(sash, SWT.BORDER); 
    corefViewer.setContentProvider(new CoreferenceContentProvider(
        getStoryEditor()));
    corefViewer.setLabelProvider(new CoreferenceLabelProvider(getStoryEditor()));
    // The tree shows the controller's working relation, not the stored story model.
    corefViewer.setInput(new ModelWrapper(new IViewModel[]{
        controller.getModel()}));
    // Children are in creation order, so the widgets get three quarters of the width and the tree
    // one quarter.
    sash.setWeights(new int[]{3, 1});
    /*
     * Context menu
     */
    CommandContributionItem deleteAction = CommandHooks.createDelete(
        getSite().getWorkbenchWindow());
    // The tree's context menu offers the workbench delete command, placed in the "group.edit"
    // group, and the contributions to popup menus.
    MenuManager m = new MenuManager();
    m.add(new Separator("group.edit"));
    m.appendToGroup("group.edit", deleteAction);
    corefViewer.getTree().setMenu(m.createContextMenu(corefViewer.getTree()));
    getSite().registerContextMenu(ID + ".popupMenu", m, corefViewer);
    /*
     * Updating
     */
    updateFromModel();
  }
  
  protected void createControlName(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setBackground(parent.getBackground());
    label.setForeground(parent.getForeground());
    label.setText("Name");
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    nameWidget = new Text(parent, SWT.BORDER | SWT.SINGLE);
    // Every keystroke pushes the full text to the controller. The resulting model change returns
    // through updateFromModel, which rewrites the text only when it differs, so the loop stops.
    nameWidget.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        controller.setName(nameWidget.getText());
      }
    });
    nameWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }  
  
  @SuppressWarnings("unchecked")
  protected void createControlRefExp(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setBackground(parent.getBackground());
    label.setForeground(parent.getForeground());
    label.setText("Referring Expression");
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    // Anonymous subclass that puts an Add button after the capture controls. Adding the captured
    // expression to the relation is a separate step from capturing it.
    refExpWidget = new DescCaptureWidget<IDescController<IDescModel>>(parent, 
        SWT.NONE, controller.getRefExpController(), 
        RefExpDisplayText.getInstance()) {
      protected void createFollowingControls(Composite parent) {
        parent.setLayout(CoreferenceCreatorPage.zeroMargins(new GridLayout()));
        addRefExpButton = new Button(parent, SWT.NONE);
        ColorManager.inheritColors(addRefExpButton);
        addRefExpButton.setText("Add");
        addRefExpAction = new ButtonAction(addRefExpButton) {
          @Override
          public void run() {
            // The page's controller; the widget's own is the capture's.
            CoreferenceCreatorPage.this.controller.addReferringExpression();
          }
        };
      }
    };
    refExpWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    refExpWidget.getCaptureAction().setText("Capture Referring Expression");
    refExpWidget.getCaptureAction().setToolTipText("Capture Referring Expression");
    refExpWidget.getClearAction().setText("Clear Referring Expression");
    refExpWidget.getClearAction().setToolTipText("Clear Referring Expression");
  }
  
  /**
   * The blank first label fills the left column so the button row sits under the input widgets.
   * Inside the row, the grabbing empty label pushes the buttons to the right.
   */
  protected void createControlButtons(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setBackground(parent.getBackground());
    label.setForeground(parent.getForeground());
    label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    Composite buttons = new Composite(parent, SWT.NONE);
    buttons.setBackground(parent.getBackground());
    buttons.setForeground(parent.getForeground());
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    buttons.setLayout(zeroMargins(new GridLayout(4, false)));
    label = new Label(buttons, SWT.NONE);
    ColorManager.inheritColors(label);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    commitButton = new Button(buttons, SWT.NONE);
    commitButton.setText("Commit");
    commitAction = new ButtonAction(commitButton) {
      public void run() {
        controller.commit();
      }
    };
    clearButton = new Button(buttons, SWT.NONE);
    clearButton.setText("Clear");
    clearAction = new ButtonAction(clearButton) {
      public void run() {
        controller.clear();
      }
    };
  }
  /**
   * Binds each action to a command ID so key bindings reach it while this page is active. The
   * capture widget's clear action and the page's clear action need distinct IDs, or one handler
   * would replace the other.
   */
  @Override
  public void setActionBars(IActionBars actionBars) {
    refExpWidget.getCaptureAction().setActionDefinitionId("edu.mit.story.ui.commands.add.1");
    actionBars.setGlobalActionHandler(
        refExpWidget.getCaptureAction().getActionDefinitionId(),
        refExpWidget.getCaptureAction());
    addRefExpAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.1");
    actionBars.setGlobalActionHandler(
        addRefExpAction.getActionDefinitionId(), addRefExpAction);
    commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
    actionBars.setGlobalActionHandler(commitAction.getActionDefinitionId(),
        commitAction);
    clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
    refExpWidget.getClearAction().setActionDefinitionId(
        "edu.mit.story.ui.commands.clear.1");
    actionBars.setGlobalActionHandler(
        clearAction.getActionDefinitionId(), clearAction);
    actionBars.setGlobalActionHandler(
        refExpWidget.getClearAction().getActionDefinitionId(),
        refExpWidget.getClearAction());
  }
  /*
   * Update helper functions 
   */
  protected void updateFromModel() {
    final ICorefModel model = controller.getModel();
    final IDescModel refModel = controller.getRefExpController().getDescModel();
    // A loaded relation means an existing one is being edited, so the Save and Cancel labels
    // apply. Otherwise the Commit and Clear labels are used.
    boolean isMainLoaded = model.getLoaded() != null;
    //MessageProvider
    IMessageProvider defaultMsg = isMainLoaded ? saveMessage : commitMessage;
    if (!messageManager.getDefaultMessage().equals(defaultMsg)) {
      messageManager.setDefaultMesage(defaultMsg);
    }
    messageBar.setMessage(messageManager.getMessage(), 
        messageManager.getMessageType());
    //Behavioral information
    boolean enableAddRef = !refModel.isCleared();
    // Commit needs a non-empty relation and no error message. It also needs no captured expression
    // pending, which must first be added or cleared.
    boolean enableCommit = !model.isCleared() && 
        messageManager.getMessageType() != IMessageProvider.ERROR &&
        refModel.isCleared();
    // Clear stays enabled while either the relation or the captured expression holds anything.
    boolean enableClear = !model.isCleared() || !refModel.isCleared();
    String name = model.getName();
    String commitButtonLabel = isMainLoaded ? buttonLabelSave : 
        buttonLabelCommit;
    String clearButtonLabel = isMainLoaded ? buttonLabelCancel : 
        buttonLabelClear;
    String commitActionLabel = isMainLoaded ? actionLabelSave : 
        actionLabelCommit;
    String clearActionLabel = isMainLoaded ? actionLabelCancel : 
        actionLabelClear;
    // Update name
    if (!nameWidget.getText().equals(name)) {
      // Keeps the caret where it was, clamped to the new text. For example, a caret at 5 with a
      // new name of length 3 lands at 3.
      Point p = nameWidget.getSelection();
      nameWidget.setText(name);
      int idx = Math.min(nameWidget.getText().length(), p.x);
      nameWidget.setSelection(idx);
    }
    //Behavioral information
    if (enableAddRef != addRefExpButton.isEnabled()) {
      addRefExpButton.setEnabled(enableAddRef);
    }
    if (enableCommit != commitButton.isEnabled()) {
      commitButton.setEnabled(enableCommit);
    }
    if (enableClear != clearButton.isEnabled()) {
      clearButton.setEnabled(enableClear);
    }
    if (!commitActionLabel.equals(commitAction.getText())) {
      commitAction.setText(commitActionLabel);
      commitAction.setToolTipText(commitActionLabel);
    }
    if (!clearActionLabel.equals(clearAction.getText())) {
      clearAction.setText(clearActionLabel);
      clearAction.setToolTipText(clearActionLabel);
    }
    boolean labelChanged = false;
    if (!commitButtonLabel.equals(commitButton.getText())) {
      labelChanged = true;
      commitButton.setText(commitButtonLabel);
    }
    if (!clearButtonLabel.equals(clearButton.getText())) {
      labelChanged = true;
      clearButton.setText(clearButtonLabel);
    }
    // Turning redraw off around refresh and expandAll avoids repainting the tree at each step.
    corefViewer.getTree().setRedraw(false);
    corefViewer.refresh();
    corefViewer.expandAll();
    corefViewer.getTree().setRedraw(true);
    // Relayout is done only when a button's text changed, since its preferred width may have
    // changed with it.
    if (labelChanged)
      ((Composite)getControl()).layout(true, true);
  }

  public ICorefController getController() {
    return controller;
  }

  @Override
  public void dispose() {
    super.dispose();
    // A null check lets dispose run safely when createControl never ran or the page was already
    // disposed.
    if (controller != null)
      controller.dispose();
    controller = null;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Object getAdapter(Class adapter) {
    // The tree serves as both selection providers, so workbench commands such as delete see the
    // tree's selection.
    if (adapter == ISelectionProvider.class)
      return this.corefViewer;
    if (adapter == IPostSelectionProvider.class)
      return this.corefViewer;
    return Platform.getAdapterManager().getAdapter(this, adapter);
  }
}
