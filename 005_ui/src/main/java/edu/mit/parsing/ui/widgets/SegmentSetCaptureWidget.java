/*
 * Shows a set of text segments as one ellipsed, read-only line, with buttons to add or subtract
 * the editor's selected region, clear the set, or annotate. Button presses go to the controller.
 * The constructor subscribes the widget to the controller's model, so updateFromModel can rebuild
 * the text and switch subtract and clear on or off depending on whether the model is cleared.
 * setEnabled switches the whole row at once and greys the text field when it is off.
 */
package edu.mit.parsing.ui.widgets;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.util.ColorManager;
import edu.mit.story.ui.widgets.AnnotationWidget;
import edu.mit.story.ui.widgets.ButtonAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SegmentSetCaptureWidget<C extends ISegmentSetController> extends AnnotationWidget<C> {
	
	protected Text textDisplay;
	protected Button addButton;
	protected Button subtractButton;
	protected Button clearButton;
	
	protected ButtonAction addAction;
	protected ButtonAction subtractAction;
	protected ButtonAction clearAction;
	
	public SegmentSetCaptureWidget(Composite parent, int style, C controller) {
		super(parent, style, controller);
		controller.getModel().addChangeListener(this);
	}
	
	/*
	 * Convenience methods
	 */
	
	public IAction getAddAction() {
		return addAction;
	}
	
	public IAction getSubtractAction() {
		return subtractAction;
	}
	
	
	public IAction getClearAction() {
		return clearAction;
	}
	
	/*
	 * CONTROL CREATION 
	 */
	
	protected void createControl(Composite parent) {
		// Seven cells: leading area, text, add, subtract, trailing area, clear and annotate.
		// Spacing between cells is zero here and is put back per cell through the indent set in
		// makeGridData.
		GridLayout layout = new GridLayout(7, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		parent.setLayout(layout);
		
		/*
		 * 0. LEADING AREA
		 */
		Composite leadingParent = new Composite(parent, SWT.NONE);
		leadingParent.setLayoutData(makeGridData());
		ColorManager.inheritColors(leadingParent);
		createLeadingControls(leadingParent);
		
		/*
		 * 1. TEXT DISPLAY
		 */
		textDisplay = new Text(parent, SWT.BORDER);
		JFaceColors.setColors(textDisplay, parent.getForeground(), parent.getBackground());

		// Only the text field grabs extra space, so the buttons keep their natural width.
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gd.minimumWidth = 30;
		textDisplay.setLayoutData(gd);
		textDisplay.setEditable(false);
		
		
		/*
		 * 2. ADD BUTTON
		 */
		addButton = new Button(parent, SWT.NONE);
		addButton.setText("Add");
		addButton.setLayoutData(makeGridData());
		addAction = new ButtonAction(addButton) {
			@Override
			public void run() {
				controller.add();
			}
		};
		addAction.setText("Add selected region");
		addAction.setToolTipText("Add selected region");
		
		
		/*
		 * 3. SUBTRACT BUTTON
		 */
		subtractButton = new Button(parent, SWT.NONE);
		subtractButton.setText("Subtract");
		subtractButton.setLayoutData(makeGridData());
		subtractAction = new ButtonAction(subtractButton) {
			@Override
			public void run() {
				controller.subtract();
			}
		};
		subtractAction.setText("Subtract selected region");
		subtractAction.setToolTipText("Subtract selected region");
		
		/*
		 * 4. TRAILING AREA
		 */
		Composite trailingParent = new Composite(parent, SWT.NONE);
		trailingParent.setLayoutData(makeGridData());
		ColorManager.inheritColors(trailingParent);
		createTrailingControls(trailingParent);
		
		/*
		 * 5. CLEAR BUTTON
		 */
		clearButton = new Button(parent, SWT.NONE);
		clearButton.setText("Clear");
		clearButton.setLayoutData(makeGridData());
		clearAction = new ButtonAction(clearButton) {
			@Override
			public void run() {
				controller.clear();
			}
		};
		clearAction.setText("Clear field");
		clearAction.setToolTipText("Clear field");
		
		/*
		 * 6. ANNOTATE BUTTON
		 */
		createAnnotateButton(parent);
		// annotateButton is the field filled by createAnnotateButton, so its layout data can be
		// set only after that call.
		annotateButton.setLayoutData(makeGridData());

	}

	protected void createLeadingControls(Composite parent) {
		// Zero width, height and indent make an empty leading area take no room at all, undoing
		// the indent makeGridData gave it. createControl must set the layout data before calling
		// this.
		GridData gd = (GridData) parent.getLayoutData();
		gd.widthHint = 0;
		gd.heightHint = 0;
		gd.horizontalIndent = 0;
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
	}

	protected void createTrailingControls(Composite parent) {
		GridData gd = (GridData) parent.getLayoutData();
		gd.widthHint = 0;
		gd.heightHint = 0;
		gd.horizontalIndent = 0;
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
	}
	
	/*
	 * UPDATE
	 */
	
	@Override
	protected void updateFromModel() {
		ISegmentSetModel segsetModel = controller.getModel();
		IStoryModel storyModel = controller.getStoryEditor().getStoryModel();
		
		// Both flags come from the same test: with a cleared model, clear and subtract are
		// disabled and the text stays empty.
		boolean somethingSet = !segsetModel.isCleared();
		boolean canSubtract = !segsetModel.isCleared();
		
		String text = "";
		if(somethingSet) {
			// The segments are rendered against the data of the story model taken from the
			// controller's editor.
			text = TextRep.getEllipsedText(
				segsetModel.getSegments(),
				storyModel.getData()
			);
		}
		
		// These lines change the buttons directly, whereas setEnabled goes through the actions.
		if(clearButton.isEnabled() != somethingSet) {
			clearButton.setEnabled(somethingSet);
		}
		if(subtractButton.isEnabled() != canSubtract) {
			subtractButton.setEnabled(canSubtract);
		}
		if(!text.equals(textDisplay.getText())){
			textDisplay.setText(text);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.getAnnotateButton().setEnabled(enabled);
		this.getAddAction().setEnabled(enabled);
		this.getSubtractAction().setEnabled(enabled);
		this.getClearAction().setEnabled(enabled);
		this.textDisplay.setEnabled(enabled);
		// A disabled field takes the color manager's "5%GRAY" color, and enabling restores the
		// parent's background.
		this.textDisplay.setBackground(
				enabled
				? this.textDisplay.getParent().getBackground()
				: StoryUIPlugin.getDefault().getColorManager().get("5%GRAY")
			);
		
		// Called after the child controls are set, so the superclass also sees the new state.
		super.setEnabled(enabled);

	}
	
	/**
	 * Shared and never changed; it is read only for the default horizontal spacing of a
	 * GridLayout.
	 */
	protected static final GridLayout dummyLayout = new GridLayout();
	protected GridData makeGridData() {
		GridData result = new GridData();
		// Each cell's indent equals that default spacing, which reproduces the normal gaps while
		// the layout's own spacing stays 0. Cells whose indent is later reset to 0 add no gap.
		result.horizontalIndent = dummyLayout.horizontalSpacing;
		return result;
	}
}
