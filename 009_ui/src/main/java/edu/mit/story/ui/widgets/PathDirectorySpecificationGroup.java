package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.validation.IValidator;
import edu.mit.story.ui.StoryUIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Displays an editable text box containing a directory path, along side with
 * a browse push button which will bring up an operating system-specific
 * directory dialog window for the user to specify a new path.  If successfully
 * set, the new path will be filled into the group's text field.
 * <ol>
 *  <li>{@link #getFilePath()} - Returns the path as specified by
 *  		the text box at the time this call was made, made absolute.
 *  		Good for polling the current, raw path specified.<br /><br /></li>
 *  <li>{@link #setFilePath(String)} - If the user wishes to set the
 *  		path and make sure that this group is updated accordingly, then
 *  		use this method.</li>
 * </ol> */
public class PathDirectorySpecificationGroup extends PathSpecificationGroup
		implements INotifyingMessageProvider {

	// ----------------------------------------------------------------------
	// FIELDS
	// ----------------------------------------------------------------------

	DirectoryDialog dialog;
	
	// ----------------------------------------------------------------------
	// METHODS
	// ----------------------------------------------------------------------

	/** Call {@link #PathDirectorySpecificationGroup(Composite, String)},
	 * indicating that a default field header will be used and no validator
	 * is provided.  */
	public PathDirectorySpecificationGroup(Composite parent) {

		this(parent, null);
	}

	/** Call {@link #PathDirectorySpecificationGroup(Composite, String, IValidator)},
	 * indicating that no validator is provided.  */
	public PathDirectorySpecificationGroup(Composite parent, String fieldHeader) {

		this(parent, fieldHeader, null);
	}

	/** Creates a new form field with the provided label for the base field
	 * text, or the default label if null is filled in as the header label.*/
	public PathDirectorySpecificationGroup(Composite parent, String fieldHeader,
			IValidator<String> validator) {

		// The superclass constructor calls createContents, which dispatches to the override here,
		// so the browse button opens a directory dialog.
		super(parent, fieldHeader, validator);
	}

	/** The field header should be displayed as a label immediately preceding
	 * the editable text field. */
	@Override
	protected void createContents(String header) {

		// Same three-column layout as the superclass: header, text field, browse button.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = 0;
		setLayout(layout);

		Label label = new Label(this, SWT.NONE);
		label.setText(header);

		pathField = new Text(this, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		pathField.setLayoutData(data);
		pathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Same contract as the superclass listener: mark messages stale and notify, with
				// the text field as the source.
				outOfSync = true; // Validation messages may be out of date
				notifyChangeListeners(pathField);
			}
		});

		Button browseButton = new Button(this, SWT.PUSH | SWT.LEFT);
		browseButton.setText(StoryUIMessages.PathSpecificationGroup_BrowseButton_label);
		browseButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// This class's dialog field hides the inherited FileDialog field, which this class
				// never assigns. A new dialog is made on each click.
				dialog = new DirectoryDialog(getShell(),
						SWT.OPEN | SWT.PRIMARY_MODAL);
				String path = dialog.open();

				// A cancelled dialog returns null, and the field is left unchanged.
				if (path != null) {
					pathField.setText(path);
					// The caret moves to the end so a long directory path shows its last segment.
					pathField.setSelection(path.length());
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
	}
}
