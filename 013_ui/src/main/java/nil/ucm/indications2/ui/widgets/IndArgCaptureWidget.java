/*
 * Builds a read-only text field and add, subtract, clear and annotate buttons, each button wired
 * to the matching call on the controller. The widget listens to the controller's model, and
 * updateFromModel refreshes the text and the enabled state of the buttons from it. The three
 * actions are exposed through getters so the same operations can be invoked from outside the
 * widget.
 */
package nil.ucm.indications2.ui.widgets;

import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.widgets.AnnotationWidget;
import edu.mit.story.ui.widgets.ButtonAction;

import nil.ucm.indications2.ui.controllers.IIndArgController;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * One-row widget showing the tokens of a nucleus or modifier being edited, with add, subtract,
 * clear and annotate buttons.
 */
public class IndArgCaptureWidget<C extends IIndArgController> extends AnnotationWidget<C> {

	protected Text textDisplay;
	protected Button addButton, subtractButton, clearButton;
	protected ButtonAction addAction, subtractAction, clearAction;

	public IndArgCaptureWidget(Composite parent, int style, C controller) {
		super(parent, style, controller);
		// Registers the widget with the model so that model changes reach this widget.
		controller.getModel().addChangeListener(this);
	}

	public IAction getAddAction() {
		return addAction;
	}

	public IAction getSubtractAction() {
		return subtractAction;
	}

	public IAction getClearAction() {
		return clearAction;
	}

	@Override
	protected void createControl(Composite parent) {
		// There are five columns: the text field, the three buttons made here and the annotate
		// button added last.
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		textDisplay = new Text(parent, SWT.BORDER);
		// Matching the parent's colours keeps the read-only field from looking like an editable
		// input.
		JFaceColors.setColors(textDisplay, parent.getForeground(), parent.getBackground());
		textDisplay.setEditable(false);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The field fills the spare width of the row but never shrinks below 30 pixels.
		gd.minimumWidth = 30;
		textDisplay.setLayoutData(gd);

		addButton = new Button(parent, SWT.NONE);
		addButton.setText("Add");
		// ButtonAction wraps the button, so pressing it and running the exposed action both call
		// the controller.
		addAction = new ButtonAction(addButton) {
			@Override
			public void run() {
				controller.add();
			}
		};

		subtractButton = new Button(parent, SWT.NONE);
		subtractButton.setText("Subtract");
		subtractAction = new ButtonAction(subtractButton) {
			@Override
			public void run() {
				controller.subtract();
			}
		};

		clearButton = new Button(parent, SWT.NONE);
		clearButton.setText("Clear");
		clearAction = new ButtonAction(clearButton) {
			@Override
			public void run() {
				controller.clear();
			}
		};

		createAnnotateButton(parent);
	}

	@Override
	protected void updateFromModel() {
		boolean somethingSet = !controller.getModel().isCleared();
		// The ellipsed text is computed only while the model holds something. A cleared model
		// shows an empty field.
		String text = somethingSet
				? TextRep.getEllipsedText(controller.getAnnotatedRegions(), controller.getStoryEditor().getStoryModel().getData())
				: "";
		// Each control is changed only when its state differs, which avoids needless redraws. Add
		// stays enabled throughout, since nothing here disables it.
		if (subtractButton.isEnabled() != somethingSet)
			subtractButton.setEnabled(somethingSet);
		if (clearButton.isEnabled() != somethingSet)
			clearButton.setEnabled(somethingSet);
		if (!text.equals(textDisplay.getText()))
			textDisplay.setText(text);
	}
}
