package edu.mit.story.ui.widgets;

import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IDescDisplayText;
import edu.mit.story.ui.controllers.IDescController;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * One-row widget that captures a description from the Story Editor's selection into the
 * controller's description model: the description's display text, Capture, an area for the
 * controls of subclasses ({@link #createFollowingControls(Composite)}), Clear and Annotate.
 * Capture takes a description of one of the model's representations that matches the selected
 * range exactly, else one that overlaps it, else one that touches it; with none the model is left
 * as it is.
 */
public class DescCaptureWidget<T extends IDescController<?>> extends AnnotationWidget<T> {

	protected final IDescDisplayText displayText;

	protected Text textDisplay;
	protected Button captureButton;
	protected Button clearButton;

	protected ButtonAction captureAction;
	protected ButtonAction clearAction;

	public DescCaptureWidget(Composite parent, int style, T controller, IDescDisplayText displayText) {
		super(parent, style, controller);
		if (displayText == null)
			throw new NullPointerException();
		this.displayText = displayText;
		controller.getDescModel().addChangeListener(this);
	}

	public IAction getCaptureAction() {
		return captureAction;
	}

	public IAction getClearAction() {
		return clearAction;
	}

	@Override
	protected void createControl(Composite parent) {
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		textDisplay = new Text(parent, SWT.BORDER);
		JFaceColors.setColors(textDisplay, parent.getForeground(), parent.getBackground());
		textDisplay.setEditable(false);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.minimumWidth = 30;
		textDisplay.setLayoutData(gd);

		captureButton = new Button(parent, SWT.NONE);
		captureButton.setText("Capture");
		captureButton.setToolTipText("Capture from the editor");
		captureAction = new ButtonAction(captureButton) {
			@Override
			public void run() {
				capture();
			}
		};
		captureAction.setText("Capture");
		captureAction.setToolTipText(captureButton.getToolTipText());

		Composite followingParent = new Composite(parent, SWT.NONE);
		JFaceColors.setColors(followingParent, parent.getForeground(), parent.getBackground());
		followingParent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		createFollowingControls(followingParent);

		clearButton = new Button(parent, SWT.NONE);
		clearButton.setText("Clear");
		clearButton.setToolTipText("Clear field");
		clearAction = new ButtonAction(clearButton) {
			@Override
			public void run() {
				controller.getDescModel().clear();
			}
		};
		clearAction.setText("Clear");
		clearAction.setToolTipText(clearButton.getToolTipText());

		createAnnotateButton(parent);
	}

	/**
	 * Fills the area after the Capture button; by default it stays empty and takes no width.
	 */
	protected void createFollowingControls(Composite parent) {
		((GridData) parent.getLayoutData()).widthHint = 0;
		parent.setLayout(new GridLayout());
	}

	/**
	 * Sets the description at the editor's selected range into the model.
	 */
	protected void capture() {
		IDescModel model = controller.getDescModel();
		IHasPosition range = controller.getStoryEditor().getSelectedRange();
		IStoryModel storyModel = model.getStoryModel();
		// Exact matches first, then overlaps, then descriptions that only touch the range.
		for (int pass = 0; pass < 3; pass++) {
			for (IRep rep : model.getReps()) {
				if (!storyModel.supports(rep))
					continue;
				IDescSet descs = storyModel.getData().getDescriptions(rep);
				IDescSet found = (pass == 0) ? descs.matchSet(range)
						: (pass == 1) ? descs.openSet(range) : descs.closedSet(range);
				if (!found.isEmpty()) {
					model.setDesc(found.first());
					return;
				}
			}
		}
	}

	@Override
	protected void updateFromModel() {
		IDesc desc = controller.getDescModel().getDesc();
		String text = (desc == null) ? null : displayText.getDisplayText(desc);
		if (text == null)
			text = "";
		boolean clearEnabled = !controller.getDescModel().isCleared();
		if (!textDisplay.getText().equals(text))
			textDisplay.setText(text);
		if (clearAction.isEnabled() != clearEnabled)
			clearAction.setEnabled(clearEnabled);
	}
}
