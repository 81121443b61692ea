/*
 * Shows one captured text segment as a single row of controls and lets the user move its two
 * boundaries, capture a new segment from the editor, or clear it. Every control sends a request to
 * the controller instead of changing the model itself. The constructor subscribes the widget to
 * the controller's model, and updateFromModel then copies the model's offsets and texts back into
 * the spinners and text fields. The leftValue and rightValue fields hold the offsets last shown,
 * so a spinner click is read only as a step up or down from them.
 */
package edu.mit.parsing.ui.widgets;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.ui.controllers.ISegmentController;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.AnnotationWidget;
import edu.mit.story.ui.widgets.ButtonAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class SegmentCaptureWidget<C extends ISegmentController> extends AnnotationWidget<C> {
	
	protected Text leftText;
	protected Text rightText;
	protected Spinner leftSpinner;
	protected Spinner rightSpinner;
	/**
	 * Offset last written by updateFromModel. The spinner listeners compare a new selection
	 * against it to choose next or previous, so the spinner's own number is never sent to the
	 * controller.
	 */
	protected int leftValue;
	protected int rightValue;
	protected Button captureButton;
	protected Button clearButton;
	
	protected ButtonAction captureAction;
	protected ButtonAction clearAction;

	/**
	 * Registering here means updateFromModel is driven by the model's change events.
	 */
	public SegmentCaptureWidget(Composite parent, int style, C controller) {
		super(parent, style, controller);
		controller.getModel().addChangeListener(this);
	}

	/*
	 * Convenience methods
	 */

	public IAction getCaptureAction() {
		return captureAction;
	}

	public IAction getClearAction() {
		return clearAction;
	}

	/*
	 * CONTROL CREATION
	 */

	protected void createControl(Composite parent) {
		// Nine columns, one per cell: leading area, left text, left spinner, right text, right
		// spinner, capture, trailing area, clear and annotate. In the full layout the left text is
		// missing and the right text spans two columns, so the row still fills nine.
		GridLayout layout = new GridLayout(9, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);

		// style bit 0x10000 selects the full-text layout without a left text field
		final boolean isFull = (getStyle() & 0x10000) != 0;



		/*
		 * 0. LEADING AREA
		 */
		Composite leadingParent = new Composite(parent, SWT.NONE);
		ColorManager.inheritColors(leadingParent);
		leadingParent.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));
		createLeadingControls(leadingParent);

		/*
		 * 1. LEFT TEXT
		 */
		if (!isFull) {
			leftText = new Text(parent, SWT.BORDER);
			leftText.setBackground(parent.getBackground());
			leftText.setForeground(parent.getForeground());
			leftText.setEditable(false);
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gd.minimumWidth = 30;
			leftText.setLayoutData(gd);
		}

		/*
		 * 2. LEFT SPINNER
		 */
		leftSpinner = new Spinner(parent, SWT.BORDER | SWT.READ_ONLY);
		leftSpinner.setBackground(parent.getBackground());
		leftSpinner.setForeground(parent.getForeground());
		// A minimum of -1 lets the spinner step below 0. From an empty segment, which is shown as
		// 0, a downward click still differs from leftValue and so reaches previousLeft.
		leftSpinner.setMinimum(-1);
		leftSpinner.setMaximum(Integer.MAX_VALUE);
		leftSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the direction counts: going from 5 to 6 calls nextLeft, going from 5 to 4
				// calls previousLeft, and an equal value does nothing.
				if (leftSpinner.getSelection() > leftValue)
					controller.nextLeft();
				else if (leftSpinner.getSelection() < leftValue)
					controller.previousLeft();
			}
		});
		
		/*
		 * 3. RIGHT TEXT
		 */
		rightText = new Text(parent, SWT.BORDER);
		rightText.setBackground(parent.getBackground());
		rightText.setForeground(parent.getForeground());
		rightText.setEditable(false);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, isFull ? 2 : 1,
				1);
		gd.minimumWidth = 30;
		rightText.setLayoutData(gd);

		/*
		 * 4. RIGHT SPINNER
		 */
		rightSpinner = new Spinner(parent, SWT.BORDER | SWT.READ_ONLY);
		rightSpinner.setBackground(parent.getBackground());
		rightSpinner.setForeground(parent.getForeground());
		rightSpinner.setMinimum(-1);
		rightSpinner.setMaximum(Integer.MAX_VALUE);
		rightSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (rightSpinner.getSelection() > rightValue)
					controller.nextRight();
				else if (rightSpinner.getSelection() < rightValue)
					controller.previousRight();
			}
		});

		/*
		 * 5. CAPTURE BUTTON
		 */
		captureButton = new Button(parent, SWT.NONE);
		captureButton.setText("Capture");
		captureButton.setToolTipText("Capture from Editor");
		captureAction = new ButtonAction(captureButton) {
			@Override
			public void run() {
				controller.capture();
			}
		};

		/*
		 * 6. TRAILING AREA
		 */
		Composite trailingParent = new Composite(parent, SWT.NONE);
		ColorManager.inheritColors(trailingParent);
		trailingParent.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));
		createTrailingControls(trailingParent);

		/*
		 * 7. CLEAR BUTTON
		 */
		clearButton = new Button(parent, SWT.NONE);
		clearButton.setText("Clear");
		clearButton.setToolTipText("Clear Field");
		clearAction = new ButtonAction(clearButton) {
			@Override
			public void run() {
				controller.clear();
			}
		};

		/*
		 * 8. ANNOTATE BUTTON
		 */
		createAnnotateButton(parent);
		
	}

	protected void createLeadingControls(Composite parent) {
		// Reads the layout data that createControl set just before this call, so that order must
		// be kept. A zero width hint keeps the empty area from taking room unless an override
		// fills it.
		GridData gd = (GridData) parent.getLayoutData();
		gd.widthHint = 0;
		parent.setLayout(new GridLayout());
	}

	protected void createTrailingControls(Composite parent) {
		GridData gd = (GridData) parent.getLayoutData();
		gd.widthHint = 0;
		parent.setLayout(new GridLayout());
	}

	/*
	 * UPDATE
	 */
	@Override
	protected void updateFromModel() {
		ISegmentModel segmentModel = controller.getModel();
		IDescSet descs = segmentModel.getSegment();
		boolean isEmpty = descs.isEmpty();
		// Full mode is inferred from the missing left text, which createControl builds only when
		// style bit 0x10000 is clear.
		boolean isFull = leftText == null;
		
		// An empty segment shows both offsets as 0.
		int leftSpinnerSel = isEmpty ? 0 : descs.getOffset();
		int rightSpinnerSel = isEmpty ? 0 : descs.getRightOffset();
		String leftDisplayText = isFull ? null : segmentModel
				.getLeftText();
		String rightDisplayText = isFull ? segmentModel.getText() : segmentModel.getRightText();
		// Clearing is offered only while the model is not cleared.
		boolean clearEnabled = !segmentModel.isCleared();
		
		// Each field is written only when it differs from the model's value.
		if (leftSpinner.getSelection() != leftSpinnerSel)
			leftSpinner.setSelection(leftSpinnerSel);
		// Refreshing the cached offset after the spinner is set keeps the next click measured from
		// the model's current boundary.
		if (leftValue != leftSpinnerSel)
			leftValue = leftSpinnerSel;
		if (!isFull && !leftText.getText().equals(leftDisplayText))
			leftText.setText(leftDisplayText);
		if (rightSpinner.getSelection() != rightSpinnerSel)
			rightSpinner.setSelection(rightSpinnerSel);
		if (rightValue != rightSpinnerSel)
			rightValue = rightSpinnerSel;
		if (!rightText.getText().equals(rightDisplayText))
			rightText.setText(rightDisplayText);
		if (clearAction.isEnabled() != clearEnabled)
			clearAction.setEnabled(clearEnabled);

	}
}
