/*
 * Creator page for context relations. It builds rows for the signal and the argument, plus a role
 * row holding a role combo, depth and group spinners and an Add button; each widget writes into
 * the controller's signal or argument controller. update copies the argument model back into the
 * role row and sets the Add button's state and label. The preview tree shows the relation model,
 * with its arguments as children. The base page makes the controller before any control, and the
 * relation can be committed only once the argument capture is empty, meaning every argument has
 * been added.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.semantics.core.rep.context.ContextRole;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.context.model.ContextRelArgModel;
import edu.mit.semantics.core.rep.context.model.ContextRelationModel;
import edu.mit.semantics.core.rep.context.model.IContextRelArgModel;
import edu.mit.semantics.ui.content.ContextRelationContentProvider;
import edu.mit.semantics.ui.controllers.ContextRelationController;
import edu.mit.semantics.ui.dialogs.RolesetSelectionDialog;
import edu.mit.semantics.ui.label.ContextRelationLabelProvider;
import edu.mit.semantics.ui.label.TimeLinkTerminusDisplayText;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;
import edu.mit.story.ui.widgets.DescCaptureWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for a context relation: its signal and its arguments, each an event or referring
 * expression captured with its role, depth and group and added to the relation shown in the
 * preview tree; an argument there can be edited or deleted.
 */
public class ContextRelationCreatorPage extends AbstractSemanticsCreatorPage {

	/**
	 * The page ID is the class's canonical name.
	 */
	public static final String ID = ContextRelationCreatorPage.class.getCanonicalName();

	/**
	 * The role choice that opens the PropBank role dialog.
	 */
	protected static final String CHOOSE_PROPBANK = "PropBank Role...";

	/**
	 * Made in createController, which the base createControl runs before createInputs, so the
	 * widgets below can reach its sub-controllers; dispose sets it back to null.
	 */
	protected ContextRelationController controller;
	protected SegmentSetCaptureWidget<ISegmentSetController> signalWidget;
	protected DescCaptureWidget<ContextRelationController.ArgController> argWidget;
	protected ComboViewer roleCombo;
	protected Spinner depthSpinner;
	protected Spinner groupSpinner;
	protected Button addArgButton;
	protected ButtonAction addArgAction;

	public ContextRelationCreatorPage() {
		super("context relation");
	}

	public ContextRelationController getController() {
		return controller;
	}

	@Override
	protected void createController() {
		controller = new ContextRelationController(getStoryEditor());
	}

	@Override
	protected void createInputs(Composite parent) {
		createLabel(parent, "Signal");
		// The signal widget's add, subtract and clear actions are bound in setActionBars to the
		// commands ending in ".1".
		signalWidget = fill(new SegmentSetCaptureWidget<ISegmentSetController>(parent, SWT.NONE, controller.getSignalController()));
		createLabel(parent, "Argument");
		argWidget = fill(new DescCaptureWidget<ContextRelationController.ArgController>(parent, SWT.NONE,
				controller.getArgController(), TimeLinkTerminusDisplayText.getInstance()));
		createLabel(parent, "Role");
		Composite role = fill(new Composite(parent, SWT.NONE));
		// Six columns hold the combo, the depth label and spinner, the group label and spinner,
		// and the Add button: 1 + 2 + 2 + 1.
		role.setLayout(zeroMargins(new GridLayout(6, false)));
		roleCombo = new ComboViewer(role, SWT.READ_ONLY);
		roleCombo.setContentProvider(new ArrayContentProvider());
		roleCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The CHOOSE_PROPBANK entry is a plain string, so it falls to the default text,
				// which is the string itself.
				return element instanceof IContextRole ? ContextRelationLabelProvider.getRoleText((IContextRole) element)
						: super.getText(element);
			}
		});
		roleCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// A selection is either an IContextRole, which goes straight to the argument
				// controller, or the CHOOSE_PROPBANK string, which opens the dialog.
				Object role = SelectionUtils.extractSingle(event.getSelection(), Object.class);
				if (role instanceof IContextRole)
					controller.getArgController().setRole((IContextRole) role);
				else if (CHOOSE_PROPBANK.equals(role))
					choosePropbankRole();
			}
		});
		// Both spinners come from createSpinner, and its listener tells them apart by identity.
		depthSpinner = createSpinner(role, "Depth");
		groupSpinner = createSpinner(role, "Group");
		addArgButton = new Button(role, SWT.NONE);
		addArgButton.setText("Add");
		addArgAction = new ButtonAction(addArgButton) {
			public void run() {
				// Add hands the captured argument to the argument controller's commit.
				controller.getArgController().commit();
			}
		};
		addArgAction.setText("Add Argument");
	}

	private Spinner createSpinner(Composite parent, String text) {
		createLabel(parent, text);
		final Spinner spinner = new Spinner(parent, SWT.BORDER);
		ColorManager.inheritColors(spinner);
		spinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// By the time any user event fires, depthSpinner has already been assigned, so the
				// identity check can pick out the depth spinner.
				if (spinner == depthSpinner)
					controller.getArgController().setDepth(spinner.getSelection());
				else
					controller.getArgController().setExclusionGroup(spinner.getSelection());
			}
		});
		return spinner;
	}

	/**
	 * Sets the role chosen in the PropBank dialog, seeded with the filler's text; a cancel keeps
	 * the role.
	 */
	protected void choosePropbankRole() {
		ContextRelArgModel arg = controller.getArgController().getArgModel();
		// With no filler captured the dialog gets null text.
		String text = arg.getFiller() == null ? null : TimeLinkTerminusDisplayText.getInstance().getDisplayText(arg.getFiller());
		// The dialog starts from the PropBank role of the argument's current role.
		IRole role = RolesetSelectionDialog.selectRole(getSite().getShell(), arg.getRole().getPropbankRole(), text);
		if (role != null)
			controller.getArgController().setRole(new ContextRole(role));
		else
			update();
	}

	@Override
	protected TreeViewer createPreview(Composite parent) {
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.setContentProvider(new ContextRelationContentProvider(getStoryEditor()) {
			@Override
			public boolean hasChildren(Object element) {
				// The relation model always reports children, so with zero arguments it shows an
				// expander that opens onto nothing.
				return element instanceof ContextRelationModel || super.hasChildren(element);
			}

			@Override
			public Object[] getChildren(Object parent) {
				if (!(parent instanceof ContextRelationModel))
					return super.getChildren(parent);
				List<Object> children = new ArrayList<Object>();
				for (IContextRelArgModel arg : ((ContextRelationModel) parent).getArguments())
					children.add(makeChild(CHILD_TYPE_ARG, parent, arg));
				return children.toArray();
			}
		});
		viewer.setLabelProvider(new ContextRelationLabelProvider(getStoryEditor()));
		// Only the relation model is wrapped, so the preview's root is the relation being made.
		viewer.setInput(new ModelWrapper<IViewModel>(new IViewModel[] { controller.getModel() }));
		return viewer;
	}

	@Override
	protected IViewModel[] getModels() {
		// The relation model comes first because the base treats the first model as the one
		// committed; the argument model also feeds messages and the Clear state.
		return new IViewModel[] { controller.getModel(), controller.getArgController().getArgModel() };
	}

	@Override
	protected boolean isLoaded() {
		return controller.getModel().getLoaded() != null;
	}

	/**
	 * The relation is committed once its arguments are added.
	 */
	@Override
	protected boolean canCommit() {
		// For example, a valid relation with an argument captured but not yet added keeps Commit
		// disabled.
		return super.canCommit() && controller.getArgController().getArgModel().isCleared();
	}

	@Override
	protected void commit() {
		controller.commit();
	}

	@Override
	protected void clear() {
		controller.clear();
	}

	@Override
	protected void update() {
		ContextRelArgModel arg = controller.getArgController().getArgModel();
		// The list is rebuilt on every update: NONE, UNKNOWN, then the current role if it is
		// neither, then CHOOSE_PROPBANK, so a PropBank role gives four entries.
		List<Object> roles = new ArrayList<Object>(Arrays.asList(IContextRole.NONE, IContextRole.UNKNOWN));
		if (!roles.contains(arg.getRole()))
			roles.add(arg.getRole());
		roles.add(CHOOSE_PROPBANK);
		roleCombo.setInput(roles);
		roleCombo.setSelection(new StructuredSelection(arg.getRole()));
		// The spinners follow the argument model, for instance after an argument is taken back for
		// editing.
		if (depthSpinner.getSelection() != arg.getDepth())
			depthSpinner.setSelection(arg.getDepth());
		if (groupSpinner.getSelection() != arg.getExclusionGroup())
			groupSpinner.setSelection(arg.getExclusionGroup());
		// Add is enabled only once an event or referring expression fills the argument.
		boolean enableAdd = arg.getFiller() != null;
		if (addArgAction.isEnabled() != enableAdd)
			addArgAction.setEnabled(enableAdd);
		// The button reads "Save" while an existing argument is being edited; the row is laid out
		// again because the label width changed.
		String addLabel = controller.getArgController().getEditing() == null ? "Add" : "Save";
		if (!addLabel.equals(addArgButton.getText())) {
			addArgButton.setText(addLabel);
			addArgButton.getParent().layout(true, true);
		}
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		// Commands ending in ".1" go to the signal widget, and those ending in ".2" go to the
		// argument widget and Add; the base binds commit.0 and clear.0.
		bind(actionBars, "edu.mit.story.ui.commands.add.1", signalWidget.getAddAction());
		bind(actionBars, "edu.mit.story.ui.commands.subtract.1", signalWidget.getSubtractAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.1", signalWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.add.2", argWidget.getCaptureAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.2", argWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.commit.2", addArgAction);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The controller is still null if createControl never ran.
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
