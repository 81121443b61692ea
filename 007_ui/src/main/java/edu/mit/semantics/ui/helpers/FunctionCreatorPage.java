/*
 * Builds the SWT form for a function and its instances on a FunctionController and its
 * InstanceController. The tag combo writes to the function controller, while the instance capture
 * widget, with its type combo and Add button, edits the instance controller's model. The function
 * model's instances are listed below: double-clicking one loads it into the instance controller,
 * and Remove deletes the selected one. update pulls both models back into the controls, and
 * getModels hands both models to the base page.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.semantics.core.rep.function.FunctionTag;
import edu.mit.semantics.core.rep.function.IFunctionInstance.InstanceType;
import edu.mit.semantics.core.rep.function.model.FunctionInstanceModel;
import edu.mit.semantics.core.rep.function.model.IFunctionInstanceModel;
import edu.mit.semantics.ui.controllers.FunctionController;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.label.NameLabelProvider;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.ButtonAction;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for a function: its tag and its instances. An instance is captured with its type
 * and added to the list below; double-clicking an instance there takes it back for editing.
 */
public class FunctionCreatorPage extends AbstractSemanticsCreatorPage {

	public static final String ID = FunctionCreatorPage.class.getCanonicalName();

	/**
	 * Created by createController before createInputs runs, since every listener below reads it.
	 */
	protected FunctionController controller;
	protected ComboViewer tagCombo;
	protected ComboViewer typeCombo;
	protected SegmentSetCaptureWidget<FunctionController.InstanceController> instanceWidget;
	/**
	 * Assigned inside the instance widget's createTrailingControls, so it stays null until
	 * createInputs has built that widget.
	 */
	protected ButtonAction addInstanceAction;
	protected ListViewer instanceViewer;
	protected ButtonAction removeInstanceAction;

	public FunctionCreatorPage() {
		super("function");
	}

	public FunctionController getController() {
		return controller;
	}

	@Override
	protected void createController() {
		controller = new FunctionController(getStoryEditor());
	}

	@Override
	protected void createInputs(Composite parent) {
		createLabel(parent, "Function");
		tagCombo = new ComboViewer(parent, SWT.READ_ONLY);
		tagCombo.setContentProvider(new ArrayContentProvider());
		tagCombo.setLabelProvider(NameLabelProvider.getInstance());
		tagCombo.setInput(FunctionTag.values());
		tagCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				controller.setTag(SelectionUtils.extractSingle(event.getSelection(), FunctionTag.class));
			}
		});

		createLabel(parent, "Instance");
		instanceWidget = fill(new SegmentSetCaptureWidget<FunctionController.InstanceController>(parent, SWT.NONE,
				controller.getInstanceController()) {
			@Override
			protected void createTrailingControls(Composite parent) {
				// Two columns put the type combo and the Add button side by side after the
				// captured segments.
				parent.setLayout(zeroMargins(new GridLayout(2, false)));
				typeCombo = new ComboViewer(parent, SWT.READ_ONLY);
				typeCombo.setContentProvider(new ArrayContentProvider());
				typeCombo.setLabelProvider(NameLabelProvider.getInstance());
				typeCombo.setInput(InstanceType.values());
				typeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						controller.setInstanceType(
								SelectionUtils.extractSingle(event.getSelection(), InstanceType.class));
					}
				});
				Button add = new Button(parent, SWT.NONE);
				add.setText("Add");
				// The Add button calls the function controller's commit, the same call the page's
				// own commit makes; update enables it only while the instance has segments.
				addInstanceAction = new ButtonAction(add) {
					public void run() {
						controller.commit();
					}
				};
				addInstanceAction.setText("Add Instance");
			}
		});

		// Top alignment keeps the label level with the first row of the taller list beside it.
		createLabel(parent, "Instances").setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		Composite list = fill(new Composite(parent, SWT.NONE));
		list.setLayout(zeroMargins(new GridLayout(2, false)));
		instanceViewer = new ListViewer(list, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		ColorManager.inheritColors(instanceViewer.getList());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The list has a fixed height of 60 pixels: it fills the width of its row but does not
		// take extra vertical space.
		data.heightHint = 60;
		instanceViewer.getList().setLayoutData(data);
		instanceViewer.setContentProvider(new ArrayContentProvider());
		// Each instance is shown as the display text of its segments followed by its type name in
		// parentheses; for example, segments reading "the old man" with a type named T give "the
		// old man (T)".
		instanceViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Elements come from the instances array that update sets as input, so each one is
				// cast to FunctionInstanceModel.
				FunctionInstanceModel instance = (FunctionInstanceModel) element;
				return new SegmentSet(instance.getSegments()).getDisplayText() + " ("
						+ instance.getInstanceType().getName() + ")";
			}
		});
		// Takes the selected instance back into the instance controller for editing; a null
		// selection does nothing.
		instanceViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IFunctionInstanceModel instance = getSelectedInstance();
				if (instance != null)
					controller.getInstanceController().edit(instance);
			}
		});
		// Remove is enabled only while an instance is selected.
		instanceViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				removeInstanceAction.setEnabled(getSelectedInstance() != null);
			}
		});
		Button remove = new Button(list, SWT.NONE);
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		remove.setText("Remove");
		removeInstanceAction = new ButtonAction(remove) {
			public void run() {
				controller.removeInstance(getSelectedInstance());
			}
		};
		// Starts disabled because the list has no selection yet.
		removeInstanceAction.setEnabled(false);
	}

	/**
	 * Returns the single selected instance; the double-click listener treats a null result as no
	 * selection.
	 */
	protected IFunctionInstanceModel getSelectedInstance() {
		return SelectionUtils.extractSingle(instanceViewer.getSelection(), IFunctionInstanceModel.class);
	}

	@Override
	protected IViewModel[] getModels() {
		return new IViewModel[] { controller.getModel(), controller.getInstanceController().getModel() };
	}

	@Override
	protected boolean isLoaded() {
		return controller.getModel().getLoaded() != null;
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
	 * Syncs the tag and type combos only when their selection differs, since setSelection notifies
	 * the listeners that write back to the controller. A null tag clears the tag combo with the
	 * empty selection. Every call gives the list a fresh array of the function model's instances.
	 */
	@Override
	protected void update() {
		FunctionInstanceModel instance = controller.getInstanceController().getModel();
		Object tag = controller.getModel().getTag();
		if (SelectionUtils.extractSingle(tagCombo.getSelection(), Object.class) != tag)
			tagCombo.setSelection(tag == null ? StructuredSelection.EMPTY : new StructuredSelection(tag));
		if (SelectionUtils.extractSingle(typeCombo.getSelection(), Object.class) != instance.getInstanceType())
			typeCombo.setSelection(new StructuredSelection(instance.getInstanceType()));
		// Adding needs at least one captured segment.
		boolean enableAdd = !instance.getSegments().isEmpty();
		if (addInstanceAction.isEnabled() != enableAdd)
			addInstanceAction.setEnabled(enableAdd);
		instanceViewer.setInput(controller.getModel().getInstances().toArray());
	}

	/**
	 * Suffix 1 drives the instance widget, and commit.1 runs the Add Instance action.
	 */
	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		bind(actionBars, "edu.mit.story.ui.commands.add.1", instanceWidget.getAddAction());
		bind(actionBars, "edu.mit.story.ui.commands.subtract.1", instanceWidget.getSubtractAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.1", instanceWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.commit.1", addInstanceAction);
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
