/*
 * Wraps a representation-set group built on the controller in a page whose completeness follows
 * the model's included set. A change listener on the model, added in createControl and removed on
 * disposal, rechecks completeness after each change. Each time the page is shown, the group's
 * table is refreshed and the group reloaded from the model before the page appears.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.model.IRepSelectionModel;
import edu.mit.story.ui.widgets.RepresentationSetGroup;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page for choosing representations from those the controller's model offers. It is complete
 * when at least one representation is included.
 */
public class SpecifyStoryRepsPage extends WizardPage {

	public static final String NAME = SpecifyStoryRepsPage.class.getSimpleName();

	protected final IRepSelectionController<? extends IRepSelectionModel> controller;

	protected RepresentationSetGroup repGroup;

	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Has no widget guard, since it only reads the model and sets the page's completeness.
			updatePageComplete();
		}
	};

	public SpecifyStoryRepsPage(IRepSelectionController<? extends IRepSelectionModel> controller) {
		this(NAME, controller);
		setTitle("Select Representations");
		setDescription("Check the representations to include.");
	}

	/**
	 * Subclasses pass their own page name and set their own title and description; a null
	 * controller is refused here for every constructor.
	 */
	protected SpecifyStoryRepsPage(String pageName, IRepSelectionController<? extends IRepSelectionModel> controller) {
		super(pageName);
		if (controller == null)
			throw new NullPointerException();
		this.controller = controller;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);

		repGroup = new RepresentationSetGroup(composite, null, true, false, controller);
		repGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		controller.getModel().addChangeListener(listener);
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				controller.getModel().removeChangeListener(listener);
			}
		});
		// Sets completeness once for the model as it is now; later changes come through the
		// listener.
		updatePageComplete();
	}

	/**
	 * The offered representations may have changed since the page was made, so the table is
	 * refilled when the page is shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Refreshes the rows before the group reads the model, and both run before the page
			// becomes visible.
			repGroup.getTableViewer().refresh();
			repGroup.updateFromModel();
		}
		super.setVisible(visible);
	}

	protected void updatePageComplete() {
		setPageComplete(!controller.getModel().getIncluded().isEmpty());
	}
}
