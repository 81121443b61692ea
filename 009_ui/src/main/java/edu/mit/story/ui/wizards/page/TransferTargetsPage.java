/*
 * Extends the resource-pair selection page with a read-only output path field and a Browse button.
 * The button asks for a file through selectFile and stores it in the controller's model as its
 * output. updateFromModel copies the model's output file back into the field, then runs the
 * superclass update. The field is null until createControl builds it, so updateFromModel skips it
 * before then.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.datamodel.IOutputTargetModel;
import edu.mit.story.core.datamodel.IResourcePairModel;
import edu.mit.story.ui.controllers.IResourcePairController;
import edu.mit.story.ui.util.ColorManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page used by wizards for selecting input and output targets
 */
public class TransferTargetsPage extends ResourcePairSelectionPage {
	
	public static final String NAME = TransferTargetsPage.class.getSimpleName();

	protected Text outputBox;

	public TransferTargetsPage(IResourcePairController<? extends IResourcePairModel> controller) {
		this(NAME, controller);
	}

	public TransferTargetsPage(String pageName, IResourcePairController<? extends IResourcePairModel> controller) {
		super(pageName, controller);
		setTitle("Select Targets");
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Widgets go into the composite that the superclass created, not into the wizard's
		// container.
		parent = (Composite) getControl();

		Label label = new Label(parent, SWT.NONE);
		label.setText("Output");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		ColorManager.inheritColors(label);
		
		outputBox = new Text(parent, SWT.BORDER);
		outputBox.setEditable(false);
		outputBox.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Spans two grid columns and takes extra horizontal space.
		outputBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button browse = new Button(parent, SWT.NONE);
		browse.setText("&Browse...");
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				File file = selectFile("Output", true);
				// A null result leaves the model unchanged.
				if (file == null)
					return;
				// The cast throws ClassCastException if the controller's model does not implement
				// IOutputTargetModel.
				IOutputTargetModel model = (IOutputTargetModel) controller.getModel();
				model.setOutput(file);
			}
		});

		// Fills the field from the model as soon as it exists.
		updateFromModel();
	}

	@Override
	protected void updateFromModel() {
		IOutputTargetModel model = (IOutputTargetModel) controller.getModel();
		File file = model.getOutputFile();
		String outputPath = file == null ? "" : file.getAbsolutePath();
		// Rewrites only on change, then puts the caret at the end so long paths show their tail;
		// "/a/b.txt" puts it at 8.
		if (outputBox != null && !outputBox.getText().equals(outputPath)) {
			outputBox.setText(outputPath);
			outputBox.setSelection(outputPath.length());
		}
		super.updateFromModel();
	}

}
