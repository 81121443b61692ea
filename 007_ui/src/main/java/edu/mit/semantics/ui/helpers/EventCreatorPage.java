/*
 * Builds the SWT form for capturing an event and keeps it in step with an EventController.
 * createController must run before createInputs, because every input is wired to that controller
 * or to one of its sub-controllers for the event, head, polarity and modality tokens. Each input's
 * listener pushes its new value into the controller. update pulls the controller's model back into
 * the combos, check box and spinner, and touches a control only when it shows something else.
 * getModels, isLoaded, commit and clear hand the base page the controller's model and operations.
 */
package edu.mit.semantics.ui.helpers;

import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.widgets.SegmentCaptureWidget;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.ui.controllers.EventController;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.label.NameLabelProvider;
import edu.mit.story.ui.util.ColorManager;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for an event: the tokens of the event and of its head, its class, part of speech,
 * tense and aspect, its polarity with the tokens that give it, its cardinality and the tokens of
 * its modality.
 */
public class EventCreatorPage extends AbstractSemanticsCreatorPage {

	/**
	 * Identifier of the page, the fully qualified name of this class.
	 */
	public static final String ID = EventCreatorPage.class.getCanonicalName();

	/**
	 * Owns the model behind every input: createController creates it, and dispose disposes it and
	 * sets it to null.
	 */
	protected EventController controller;
	protected SegmentSetCaptureWidget<ISegmentSetController> eventWidget;
	protected SegmentSetCaptureWidget<ISegmentSetController> headWidget;
	protected SegmentCaptureWidget<ISegmentController> polarityWidget;
	protected SegmentCaptureWidget<ISegmentController> modalityWidget;
	protected ComboViewer classCombo;
	protected ComboViewer posCombo;
	protected ComboViewer tenseCombo;
	protected ComboViewer aspectCombo;
	protected Button polarityButton;
	protected Spinner cardinalitySpinner;

	public EventCreatorPage() {
		super("event");
	}

	public EventController getController() {
		return controller;
	}

	@Override
	protected void createController() {
		controller = new EventController(getStoryEditor());
	}

	@Override
	protected void createInputs(Composite parent) {
		createLabel(parent, "Event");
		// Each capture widget edits the token set of its own sub-controller, so the event span and
		// the head span are kept apart.
		eventWidget = fill(new SegmentSetCaptureWidget<ISegmentSetController>(parent, SWT.NONE, controller.getEventController()));
		createLabel(parent, "Head");
		headWidget = fill(new SegmentSetCaptureWidget<ISegmentSetController>(parent, SWT.NONE, controller.getHeadController()));

		createLabel(parent, "Features");
		Composite features = fill(new Composite(parent, SWT.NONE));
		// Eight columns put the four label and combo pairs of the features on one row.
		features.setLayout(zeroMargins(new GridLayout(8, false)));
		createLabel(features, "Class");
		classCombo = createCombo(features, EventClass.values());
		createLabel(features, "Part of Speech");
		posCombo = createCombo(features, POS.values());
		createLabel(features, "Tense");
		tenseCombo = createCombo(features, Tense.values());
		createLabel(features, "Aspect");
		aspectCombo = createCombo(features, Aspect.values());

		createLabel(parent, "Polarity");
		// The polarity widget gets a trailing check box: its controller holds the tokens that give
		// the polarity, while the box holds the sign.
		polarityWidget = fill(new SegmentCaptureWidget<ISegmentController>(parent, 65536, controller.getPolarityController()) {
			@Override
			protected void createTrailingControls(Composite parent) {
				parent.setLayout(new GridLayout());
				polarityButton = new Button(parent, SWT.CHECK);
				ColorManager.inheritColors(polarityButton);
				polarityButton.setText("Positive");
				polarityButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The qualified name reaches the page's controller rather than any member
						// of the same name in the widget subclass; a checked box sends true,
						// meaning positive.
						EventCreatorPage.this.controller.setPolarity(polarityButton.getSelection());
					}
				});
			}
		});
		createLabel(parent, "Cardinality");
		cardinalitySpinner = new Spinner(parent, SWT.BORDER);
		ColorManager.inheritColors(cardinalitySpinner);
		// The Spinner's default minimum is zero, so any non-negative int can be entered, with zero
		// kept for an unknown count; each change is written straight to the controller.
		cardinalitySpinner.setMaximum(Integer.MAX_VALUE);
		cardinalitySpinner.setToolTipText("0 for unknown");
		cardinalitySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				controller.setCardinality(cardinalitySpinner.getSelection());
			}
		});
		createLabel(parent, "Modality");
		modalityWidget = fill(new SegmentCaptureWidget<ISegmentController>(parent, 65536, controller.getModalityController()));
	}

	/**
	 * Builds a read-only combo that lists the given enum values by name. One listener serves all
	 * four feature combos and dispatches on the runtime type of the selected value, so each combo
	 * reaches its own setter. An empty selection, which instanceof rejects, sets nothing.
	 */
	private ComboViewer createCombo(Composite parent, Object[] values) {
		final ComboViewer combo = new ComboViewer(parent, SWT.READ_ONLY);
		combo.setContentProvider(new ArrayContentProvider());
		combo.setLabelProvider(NameLabelProvider.getInstance());
		combo.setInput(values);
		// Shows every value at once: for example, 5 values give a drop-down of 5 rows with no
		// scroll bar.
		combo.getCombo().setVisibleItemCount(values.length);
		combo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object value = SelectionUtils.extractSingle(event.getSelection(), Object.class);
				if (value instanceof EventClass)
					controller.setEventClass((EventClass) value);
				else if (value instanceof POS)
					controller.setPOS((POS) value);
				else if (value instanceof Tense)
					controller.setTense((Tense) value);
				else if (value instanceof Aspect)
					controller.setAspect((Aspect) value);
			}
		});
		return combo;
	}

	@Override
	protected IViewModel[] getModels() {
		return new IViewModel[] { controller.getModel() };
	}

	@Override
	protected boolean isLoaded() {
		// True once the controller's model holds a loaded object, and false while getLoaded
		// returns null.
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
	 * Copies the model into the controls and sets each control only when it shows a different
	 * value. For the combos this matters, because setSelection on a JFace viewer notifies its
	 * selection listeners, which would push the same value back to the controller.
	 */
	@Override
	protected void update() {
		EventController.Model model = controller.getModel();
		select(classCombo, model.getEventClass());
		select(posCombo, model.getPOS());
		select(tenseCombo, model.getTense());
		select(aspectCombo, model.getAspect());
		if (polarityButton.getSelection() != model.getPolarity())
			polarityButton.setSelection(model.getPolarity());
		if (cardinalitySpinner.getSelection() != model.getCardinality())
			cardinalitySpinner.setSelection(model.getCardinality());
	}

	/**
	 * Compares by identity, which is enough for the enum constants in these combos, and selects
	 * the model's value only when it differs from the combo's current single selection.
	 */
	private static void select(ComboViewer combo, Object value) {
		if (SelectionUtils.extractSingle(combo.getSelection(), Object.class) != value)
			combo.setSelection(new StructuredSelection(value));
	}

	/**
	 * Binds the shared add, subtract and clear commands: suffix 1 drives the event widget and
	 * suffix 2 drives the head widget.
	 */
	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		bind(actionBars, "edu.mit.story.ui.commands.add.1", eventWidget.getAddAction());
		bind(actionBars, "edu.mit.story.ui.commands.add.2", headWidget.getAddAction());
		bind(actionBars, "edu.mit.story.ui.commands.subtract.1", eventWidget.getSubtractAction());
		bind(actionBars, "edu.mit.story.ui.commands.subtract.2", headWidget.getSubtractAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.1", eventWidget.getClearAction());
		bind(actionBars, "edu.mit.story.ui.commands.clear.2", headWidget.getClearAction());
	}

	/**
	 * Disposes the base page first and then the controller. The null check and the reset mean that
	 * a second call, or a call made before createController, leaves the controller alone.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
