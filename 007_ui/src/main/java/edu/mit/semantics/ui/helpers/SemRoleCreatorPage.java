/*
 * Builds the SWT form for a semantic role on a SemRoleController and its SemArgController. The
 * predicate widget and the roleset combo, with its Browse dialog, edit the role's desc model,
 * while the argument widget and the label and feature combos edit the argument model. The Add
 * button commits an argument into the role shown in the preview tree. update pulls both models
 * back into the controls and rebuilds the roleset and label choices from the current roleset. A
 * role can be committed only when no argument is pending and the story model supports SemRoleRep;
 * updateFromModel reports the lack of that support as a warning.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.jpropbank.Feature;
import edu.mit.jpropbank.Label;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.semantics.core.rep.semrole.model.SemArgModel;
import edu.mit.semantics.ui.ISemanticsUIIDs;
import edu.mit.semantics.ui.SemanticsUIMessages;
import edu.mit.semantics.ui.content.LabelContentProvider;
import edu.mit.semantics.ui.content.SemRoleContentProvider;
import edu.mit.semantics.ui.controllers.SemArgController;
import edu.mit.semantics.ui.controllers.SemRoleController;
import edu.mit.semantics.ui.dialogs.RolesetSelectionDialog;
import edu.mit.semantics.ui.label.FeatureLabelProvider;
import edu.mit.semantics.ui.label.RoleSetLabelProvider;
import edu.mit.semantics.ui.label.SemRoleLabelProvider;
import edu.mit.semantics.ui.widgets.PredicateCaptureWidget;
import edu.mit.semantics.ui.widgets.RoleSetComboViewer;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.datamodel.ModelWrapper;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.widgets.ButtonAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for a semantic role: the predicate with its features and roleset, and its
 * arguments, each captured with its label and feature and added to the role shown in the preview
 * tree; an argument there can be edited or deleted.
 */
public class SemRoleCreatorPage extends AbstractSemanticsCreatorPage {

	/**
	 * The identifier comes from the shared UI ids constant rather than from the class name.
	 */
	public static final String ID = ISemanticsUIIDs.CREATOR_SemRoles;

	/**
	 * Warning that updateFromModel puts in the message bar when the story model does not support
	 * semantic roles.
	 */
	public static final IMessageProvider noSemRoles = new Message(
			SemanticsUIMessages.MSG_NoSemRoleEnabledModelAvailable, IMessageProvider.WARNING);

	protected SemRoleController controller;
	protected PredicateCaptureWidget<SemRoleController> predicateWidget;
	protected RoleSetComboViewer rolesetCombo;
	protected SegmentSetCaptureWidget<SemArgController> argWidget;
	protected ComboViewer labelCombo;
	protected ComboViewer featureCombo;
	protected Button addArgButton;
	protected ButtonAction addArgAction;

	public SemRoleCreatorPage() {
		super("semantic role");
	}

	public SemRoleController getController() {
		return controller;
	}

	@Override
	protected void createController() {
		controller = new SemRoleController(getStoryEditor());
	}

	@Override
	protected void createInputs(Composite parent) {
		createLabel(parent, "Predicate");
		predicateWidget = fill(new PredicateCaptureWidget<SemRoleController>(parent, SWT.NONE, controller));

		createLabel(parent, "Roleset");
		Composite roleset = fill(new Composite(parent, SWT.NONE));
		roleset.setLayout(zeroMargins(new GridLayout(2, false)));
		rolesetCombo = new RoleSetComboViewer(roleset);
		rolesetCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				controller.setRoleset(SelectionUtils.extractSingle(event.getSelection(), IRoleset.class));
			}
		});
		Button browse = new Button(roleset, SWT.NONE);
		browse.setText("Browse...");
		new ButtonAction(browse) {
			public void run() {
				ISemRoleModel model = controller.getDescModel();
				// The predicate's surface word goes to the dialog. It is null when no predicate is
				// captured, and the desc data must be an IToken or the cast throws.
				String word = model.getDesc() == null ? null : ((IToken) model.getDesc().getData()).getSurface();
				// Whatever the dialog returns becomes the roleset; the current roleset and the
				// word are passed in with the shell.
				controller.setRoleset(RolesetSelectionDialog.selectRoleset(getSite().getShell(), model.getRoleset(), word));
			}
		};

		createLabel(parent, "Argument");
		argWidget = fill(new SegmentSetCaptureWidget<SemArgController>(parent, SWT.NONE, controller.getArgController()));
		createLabel(parent, "Label");
		Composite label = fill(new Composite(parent, SWT.NONE));
		label.setLayout(zeroMargins(new GridLayout(3, false)));
		labelCombo = new ComboViewer(label, SWT.READ_ONLY);
		labelCombo.setContentProvider(LabelContentProvider.getInstance());
		labelCombo.setLabelProvider(RoleSetLabelProvider.getInstance());
		// A role from the roleset sets both the argument's label and its feature, while a bare
		// Label sets only the label name and leaves the feature as it was.
		labelCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object label = SelectionUtils.extractSingle(event.getSelection(), Object.class);
				if (label instanceof IRole) {
					controller.getArgController().setLabel(((IRole) label).getLabel());
					controller.getArgController().setFeature(((IRole) label).getFeature());
				} else if (label instanceof Label)
					controller.getArgController().setLabel(((Label) label).name());
			}
		});
		featureCombo = new ComboViewer(label, SWT.READ_ONLY);
		featureCombo.setContentProvider(new ArrayContentProvider());
		featureCombo.setLabelProvider(FeatureLabelProvider.getInstance());
		// The empty string heads the list, ahead of every Feature constant, and stands for no
		// feature.
		List<Object> features = new ArrayList<Object>();
		features.add("");
		features.addAll(Arrays.asList(Feature.values()));
		featureCombo.setInput(features);
		featureCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object feature = SelectionUtils.extractSingle(event.getSelection(), Object.class);
				// A Feature is stored by its name and the blank entry as the empty string; a null
				// selection is ignored.
				if (feature != null)
					controller.getArgController().setFeature(feature instanceof Feature ? ((Feature) feature).name() : "");
			}
		});
		addArgButton = new Button(label, SWT.NONE);
		addArgButton.setText("Add");
		// Commits the argument controller; update switches this button's text between Add and
		// Save.
		addArgAction = new ButtonAction(addArgButton) {
			public void run() {
				controller.getArgController().commit();
			}
		};
		addArgAction.setText("Add Argument");
	}

	@Override
	protected TreeViewer createPreview(Composite parent) {
		// The preview tree shows the role's desc model, wrapped in a ModelWrapper of that one
		// model.
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.setContentProvider(new SemRoleContentProvider(getStoryEditor(), true));
		viewer.setLabelProvider(new SemRoleLabelProvider(getStoryEditor()));
		viewer.setInput(new ModelWrapper<IViewModel>(new IViewModel[] { controller.getDescModel() }));
		return viewer;
	}

	@Override
	protected IViewModel[] getModels() {
		return new IViewModel[] { controller.getDescModel(), controller.getArgController().getModel() };
	}

	@Override
	protected boolean isLoaded() {
		return controller.getDescModel().getLoaded() != null;
	}

	/**
	 * The role is committed once its arguments are added, and only to a story with semantic roles.
	 */
	@Override
	protected boolean canCommit() {
		return super.canCommit() && controller.getArgController().getModel().isCleared()
				&& getStoryEditor().getStoryModel().supports(SemRoleRep.getInstance());
	}

	@Override
	protected void commit() {
		controller.commit();
	}

	@Override
	protected void clear() {
		controller.clear();
	}

	/**
	 * Rebuilds the choices and selections from the desc and argument models, setting a control
	 * only when it differs so that the selection listeners do not echo values back to the
	 * controllers.
	 */
	@Override
	protected void update() {
		ISemRoleModel model = controller.getDescModel();
		SemArgModel arg = controller.getArgController().getModel();
		List<IRoleset> rolesets = new ArrayList<IRoleset>(model.getPossibleRoleSets());
		// The current roleset goes first when it is not among the possible ones: for example,
		// possible [A, B] with current C gives [C, A, B]. The input is replaced only when the
		// list's elements differ.
		if (!rolesets.contains(model.getRoleset()))
			rolesets.add(0, model.getRoleset());
		if (!rolesets.equals(rolesetCombo.getInput()))
			rolesetCombo.setInput(rolesets);
		if (SelectionUtils.extractSingle(rolesetCombo.getSelection(), IRoleset.class) != model.getRoleset())
			rolesetCombo.setSelection(new StructuredSelection(model.getRoleset()));
		if (labelCombo.getInput() != model.getRoleset())
			labelCombo.setInput(model.getRoleset());
		Object label = null;
		// An IRole that matches both label and feature replaces any earlier choice, while a Label
		// that matches by name is taken only if nothing matched before it. For example, with
		// elements [Label L, role (L, F)] and an argument with label L and feature F, the Label is
		// picked first and then replaced by the role; with feature G the Label stays.
		for (Object element : LabelContentProvider.getInstance().getElements(model.getRoleset())) {
			if (element instanceof IRole && ((IRole) element).getLabel().equals(arg.getLabel())
					&& ((IRole) element).getFeature().equals(arg.getFeature()))
				label = element;
			else if (label == null && element instanceof Label && ((Label) element).name().equals(arg.getLabel()))
				label = element;
		}
		if (SelectionUtils.extractSingle(labelCombo.getSelection(), Object.class) != label)
			labelCombo.setSelection(label == null ? StructuredSelection.EMPTY : new StructuredSelection(label));
		// Starts from the blank entry, so a feature that matches no Feature name selects the blank
		// item. equals is called on this non-null value, so an empty combo selection cannot throw.
		Object feature = "";
		for (Feature f : Feature.values())
			if (f.name().equals(arg.getFeature()))
				feature = f;
		if (!feature.equals(SelectionUtils.extractSingle(featureCombo.getSelection(), Object.class)))
			featureCombo.setSelection(new StructuredSelection(feature));
		// Adding needs a non-empty argument whose message is not an error.
		boolean enableAdd = !arg.isCleared() && arg.getMessageType() != IMessageProvider.ERROR;
		if (addArgAction.isEnabled() != enableAdd)
			addArgAction.setEnabled(enableAdd);
		// The button reads Save while an existing argument is being edited. The layout is redone
		// because the new text can change the button's width.
		String addLabel = controller.getArgController().getEditing() == null ? "Add" : "Save";
		if (!addLabel.equals(addArgButton.getText())) {
			addArgButton.setText(addLabel);
			addArgButton.getParent().layout(true, true);
		}
	}

	@Override
	protected IMessageProvider getClearedMessage() {
		return new Message(SemanticsUIMessages.MSG_SemRoleCreatorInstructions, IMessageProvider.INFORMATION);
	}

	/**
	 * Runs the base update first, then replaces its message with the warning when the story model
	 * lacks semantic roles.
	 */
	@Override
	protected void updateFromModel() {
		super.updateFromModel();
		if (!getStoryEditor().getStoryModel().supports(SemRoleRep.getInstance()))
			messageBar.setMessage(noSemRoles.getMessage(), noSemRoles.getMessageType());
	}

	/**
	 * Suffix 1 drives the predicate widget, suffix 2 the argument widget, and commit.2 runs the
	 * Add Argument action.
	 */
	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		bind(actionBars, "edu.mit.story.ui.commands.add.1", predicateWidget.getCaptureAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.1", predicateWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.add.2", argWidget.getAddAction());
		bind(actionBars, "edu.mit.story.ui.commands.subtract.2", argWidget.getSubtractAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.2", argWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.commit.2", addArgAction);
	}

	/**
	 * Disposes the base page, then the controller; the null check skips a controller that is
	 * already gone or was never created.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
