/*
 * Builds the SWT form for a mental state on a MentalStateController. Two capture widgets take the
 * character and the event from the controller's sub-controllers and show them with the coreference
 * and time-link terminus display texts, and a read-only combo takes the valence. update brings
 * only the valence back from the model into the combo; commit, clear, isLoaded and getModels defer
 * to the controller and its model.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.discourse.ui.label.CorefDisplayText;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.ui.controllers.MentalStateController;
import edu.mit.semantics.ui.label.TimeLinkTerminusDisplayText;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.label.NameLabelProvider;
import edu.mit.story.ui.widgets.DescCaptureWidget;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for a mental state: the coreference of the character, the event and how the
 * character feels about it.
 */
public class MentalStateCreatorPage extends AbstractSemanticsCreatorPage {

	public static final String ID = MentalStateCreatorPage.class.getCanonicalName();

	protected MentalStateController controller;
	/**
	 * Typed on IDescController<?> so that either sub-controller fits, whatever kind of desc it
	 * captures.
	 */
	protected DescCaptureWidget<IDescController<?>> characterWidget;
	protected DescCaptureWidget<IDescController<?>> eventWidget;
	protected ComboViewer valenceCombo;

	public MentalStateCreatorPage() {
		super("mental state");
	}

	public MentalStateController getController() {
		return controller;
	}

	@Override
	protected void createController() {
		controller = new MentalStateController(getStoryEditor());
	}

	@Override
	protected void createInputs(Composite parent) {
		createLabel(parent, "Character");
		characterWidget = fill(new DescCaptureWidget<IDescController<?>>(parent, SWT.NONE,
				controller.getCharacterController(), CorefDisplayText.getInstance()));
		createLabel(parent, "Event");
		eventWidget = fill(new DescCaptureWidget<IDescController<?>>(parent, SWT.NONE,
				controller.getEventController(), TimeLinkTerminusDisplayText.getInstance()));
		createLabel(parent, "Valence");
		valenceCombo = new ComboViewer(parent, SWT.READ_ONLY);
		valenceCombo.setContentProvider(new ArrayContentProvider());
		valenceCombo.setLabelProvider(NameLabelProvider.getInstance());
		valenceCombo.setInput(Valence.values());
		valenceCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				controller.setValence(SelectionUtils.extractSingle(event.getSelection(), Valence.class));
			}
		});
	}

	@Override
	protected IViewModel[] getModels() {
		return new IViewModel[] { controller.getModel() };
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
	 * Sets the combo only when the model's valence is a different constant, since setSelection
	 * notifies the listener above, which would write the same value back.
	 */
	@Override
	protected void update() {
		Valence valence = controller.getModel().getValence();
		if (SelectionUtils.extractSingle(valenceCombo.getSelection(), Valence.class) != valence)
			valenceCombo.setSelection(new StructuredSelection(valence));
	}

	/**
	 * Suffix 1 serves the character widget and suffix 2 the event widget, for both capture and
	 * clear.
	 */
	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		bind(actionBars, "edu.mit.story.ui.commands.add.1", characterWidget.getCaptureAction());
		bind(actionBars, "edu.mit.story.ui.commands.add.2", eventWidget.getCaptureAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.1", characterWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.2", eventWidget.getClearAction());
	}

	/**
	 * A null controller, left by an earlier call or by a call made before createController, is
	 * skipped.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
