/*
 * Builds the tag creator page from three parts: a read-only combo of the story's tagset, a segment
 * capture widget, and Commit and Clear buttons. All of them are bound to one TagDataController
 * made in createControl. Each tag choice and each model change calls updateFromModel. That method
 * relabels the buttons when a tag is loaded, enables commit only when there are segments and a
 * tag, and brings the combo selection in line with the controller. setActionBars reads the widget
 * and actions made in createControl, so it needs createControl to run first.
 */
package edu.mit.parsing.ui.helpers;

import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.controllers.TagDataController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.widgets.ButtonAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;

/**
 * Creator page for one tag of the story's tagset on segments of tokens, driven by a
 * {@link TagDataController}. With a tag loaded, Commit and Clear become Save and Cancel.
 */
public class TagDataCreatorPage extends HelperPage implements ChangeListener, ICreatorPage {

	public static final String ID = TagDataCreatorPage.class.getCanonicalName();

	protected TagDataController controller;

	protected ComboViewer tagViewer;
	protected SegmentSetCaptureWidget<ISegmentSetController> segmentWidget;
	protected Button commitButton;
	protected Button clearButton;
	protected ButtonAction commitAction;
	protected ButtonAction clearAction;

	public TagDataController getController() {
		return controller;
	}

	@Override
	public void createControl(Composite parent) {
		// The controller is made here, so getController returns null until createControl runs.
		controller = new TagDataController("edu.mit.story.ui.annotation.target1", getStoryEditor());

		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);
		control.setLayout(new GridLayout(2, false));

		new Label(control, SWT.NONE).setText("Tag");
		tagViewer = new ComboViewer(control, SWT.READ_ONLY);
		tagViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		tagViewer.setContentProvider(ArrayContentProvider.getInstance());
		tagViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ITag) element).getName();
			}
		});
		List<ITag> tags = new ArrayList<ITag>();
		// A story without a tagset gets an empty combo, so no tag can be chosen and commit stays
		// disabled.
		ITagset tagset = TagRep.getTagset(getStoryEditor().getStoryModel());
		if (tagset != null)
			for (ITag tag : tagset)
				tags.add(tag);
		tagViewer.setInput(tags);
		tagViewer.addSelectionChangedListener(e -> {
			// An emptied selection clears the tag id instead of keeping the old one.
			ITag tag = (ITag) ((IStructuredSelection) e.getSelection()).getFirstElement();
			controller.setTagID(tag == null ? null : tag.getID());
			updateFromModel();
		});

		new Label(control, SWT.NONE).setText("Tokens");
		segmentWidget = new SegmentSetCaptureWidget<ISegmentSetController>(control, SWT.NONE, controller);
		segmentWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Composite buttons = new Composite(control, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		buttons.setLayout(new GridLayout(2, true));
		commitButton = new Button(buttons, SWT.NONE);
		commitAction = new ButtonAction(commitButton) {
			@Override
			public void run() {
				controller.commit();
			}
		};
		clearButton = new Button(buttons, SWT.NONE);
		clearAction = new ButtonAction(clearButton) {
			@Override
			public void run() {
				controller.clear();
			}
		};

		// The listener is registered after all widgets exist. The direct update that follows sets
		// labels and the enabled state before the first change.
		controller.getModel().addChangeListener(this);
		updateFromModel();
	}

	protected void updateFromModel() {
		boolean isLoaded = controller.getLoaded() != null;
		commitButton.setText(isLoaded ? "Save" : "Commit");
		clearButton.setText(isLoaded ? "Cancel" : "Clear");
		commitAction.setText(isLoaded ? "Save Tag" : "Commit Tag");
		clearAction.setText(isLoaded ? "Cancel Editing" : "Clear Tag");
		// This mirrors the controller's commit guard: with no segments or no tag, commit would do
		// nothing, so the action is disabled.
		commitAction.setEnabled(!controller.getModel().isCleared() && controller.getTagID() != null);
		Object tag = null;
		// Finds the list element whose id equals the controller's tag id, for example after load
		// sets it. With a null id, or an id not in the tagset, tag stays null and the selection is
		// emptied.
		for (Object t : (List<?>) tagViewer.getInput())
			if (((ITag) t).getID().equals(controller.getTagID()))
				tag = t;
		// Setting the selection only when it differs keeps the viewer's selection listener from
		// running updateFromModel again.
		if (tag != ((IStructuredSelection) tagViewer.getSelection()).getFirstElement())
			tagViewer.setSelection(tag == null ? StructuredSelection.EMPTY : new StructuredSelection(tag));
		((Composite) getControl()).layout(true, true);
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		// Binds each action to a command id; setGlobalActionHandler then registers each action
		// under its own definition id.
		segmentWidget.getAddAction().setActionDefinitionId("edu.mit.story.ui.commands.add.1");
		segmentWidget.getSubtractAction().setActionDefinitionId("edu.mit.story.ui.commands.subtract.1");
		segmentWidget.getClearAction().setActionDefinitionId("edu.mit.story.ui.commands.clear.1");
		clearAction.setActionDefinitionId("edu.mit.story.ui.commands.clear.0");
		commitAction.setActionDefinitionId("edu.mit.story.ui.commands.commit.0");
		for (IAction action : new IAction[] { segmentWidget.getAddAction(), segmentWidget.getSubtractAction(),
				segmentWidget.getClearAction(), clearAction, commitAction })
			actionBars.setGlobalActionHandler(action.getActionDefinitionId(), action);
	}

	public void stateChanged(ChangeEvent event) {
		// Model events can arrive after the page's controls are disposed, and updating them then
		// would fail.
		if (!getControl().isDisposed())
			updateFromModel();
	}

	@Override
	public void dispose() {
		super.dispose();
		// controller is null if createControl never ran.
		if (controller != null)
			controller.dispose();
		controller = null;
	}
}
