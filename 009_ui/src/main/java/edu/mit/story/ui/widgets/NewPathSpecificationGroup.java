package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.validation.IValidator;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIMessages;

import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Displays an editable text box containing a file path, along side with a
 * browse push button which will bring up an operating system-specific save
 * dialog window for the user to specify a new path.  If successfully
 * set, the new path will be filled into the group's text field.
 * <ol>
 * 		<li>{@link #getFilePath()} - Returns the file path as specified by
 * 				the text box at the time this call was made, made absolute.
 * 				Good for polling the current, raw path specified.<br /><br /></li>
 * 		<li>{@link #setFilePath(String)} - If the user wishes to set the file
 * 				path and make sure that this group is updated accordingly, then
 * 				use this method.</li>
 * </ol> */
public class NewPathSpecificationGroup extends Composite 
		implements INotifyingMessageProvider {

	// ----------------------------------------------------------------------
	// FIELDS
	// ----------------------------------------------------------------------

	/** Containing field with the path. */
	Text pathField;

	/**
	 * Replaced by a new dialog on every browse click and keeps the last one.
	 */
	FileDialog dialog;

	/** A helper object that knows how to validate input and report really
	 * helpful error messages back to the user when their input is invalid
	 * or possibly invalid. */
	IValidator<String> validator;
	
	/** {@code true} if and only if the validator needs to be asked for new
	 * messages that reflect the last value of this field.  Set to false after
	 * a call is placed to the validator to update the messages based on
	 * the current value. */
	protected boolean outOfSync;
	
	/** The message that was last received from the field's validator. */
	protected IMessageProvider message;

	private final ChangeNotifier notifier;
	
	// ----------------------------------------------------------------------
	// METHODS
	// ----------------------------------------------------------------------

	/** Call {@link #NewPathSpecificationGroup(Composite, String)},
	 * indicating that a default field header will be used and no validator
	 * is provided.  */
	public NewPathSpecificationGroup(Composite parent) {

		// A null header is replaced by the default label in the three-argument constructor.
		this(parent, null);
	}

	/** Call {@link #NewPathSpecificationGroup(Composite, String, IValidator)},
	 * indicating that no validator is provided.  */
	public NewPathSpecificationGroup(Composite parent, String fieldHeader) {

		this(parent, fieldHeader, null);
	}

	/** Creates a new form field with the provided label for the base field
	 * text, or the default label if null is filled in as the header label.*/
	public NewPathSpecificationGroup(Composite parent, String fieldHeader,
			IValidator<String> validator) {

		super(parent, SWT.NONE);
		
		// State fields
		outOfSync = true;
		// outOfSync starts true, so the first message request asks the validator.
		message = Message.NO_MESSAGE;
		notifier = new ChangeNotifier();

		// Form and wiget fields
		this.validator = validator;
		
		// Formatting the group's display
		if (fieldHeader == null)
			fieldHeader = StoryUIMessages.PathSpecificationGroup_PathEntry_label;
		// Runs inside the constructor. A subclass override runs here, before that subclass's own
		// constructor body and field initializers.
		createContents(fieldHeader);
	}

	/** The field header should be displayed as a label immediately preceding
	 * the editable text field. */
	protected void createContents(String header) {

		GridLayout layout = new GridLayout();
		// Three columns: header label, text field, browse button.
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
				// Every edit, typed or programmatic, only marks the messages stale; the validator
				// runs on the next message request.
				outOfSync = true; // Validation messages may be out of date
				notifyChangeListeners(pathField);
			}
		});

		Button browseButton = new Button(this, SWT.PUSH | SWT.LEFT);
		browseButton.setText(StoryUIMessages.PathSpecificationGroup_BrowseButton_label);
		browseButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// SAVE style lets the user name a file that does not exist yet.
				dialog = new FileDialog(getShell(), SWT.SAVE | SWT.PRIMARY_MODAL);
				String path = dialog.open();

				// A cancelled dialog returns null and leaves the field as it was.
				if (path != null) {
					pathField.setText(path);
					// Caret at the end keeps the tail of a long path in view.
					pathField.setSelection(path.length());
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
	}

	@Override
	public boolean setFocus() {

		return pathField.setFocus();
	}

	/** Returns the path associated with the input field, converted to an
	 * absolute (non-relative) path.*/
	public IPath getFilePath() {

		// makeAbsolute only adds a leading separator, e.g. "a/b" becomes "/a/b"; nothing is
		// resolved against a working directory.
		return new Path(pathField.getText()).makeAbsolute();
	}

	/** Sets the value of the text field to be the given absolute file 
	 * 	path, as specified by {@code filePath}. */
	public void setFilePath(String filePath) {

		// null is shown as an empty field.
		if (filePath == null) 
			pathField.setText("");
		else
			pathField.setText(filePath);

		Event e = new Event();
		e.widget = pathField;
		// Sends a Modify event from the text field, which runs the modify listener: messages go
		// stale and change listeners are notified.
		pathField.notifyListeners(SWT.Modify, e);
	}

	@Override
	public String getMessage() {

		// Validation is lazy; the result is cached until the text changes.
		if (outOfSync) doValidate();
		return message.getMessage();
	}

	@Override
	public int getMessageType() {

		if (outOfSync) doValidate();
		return message.getMessageType();
	}

	/** Asks the validator for a message about the current path text and
	 * 	keeps it until the text changes again; no validator or no message
	 * 	yields {@link Message#NO_MESSAGE}. */
	protected void doValidate() {
		message = (validator == null) ? Message.NO_MESSAGE : validator
				.validate(pathField.getText());

		// A null validator result is replaced, so getMessage and getMessageType never dereference
		// null.
		if (message == null) message = Message.NO_MESSAGE;
		outOfSync = false;
	}

	/** Notifies registered listeners of a change from the given source.*/
	public void notifyChangeListeners(Object source) {

		// The source passes through unchanged; edits report the text field as the source.
		notifier.notifyChangeListeners(source);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {

		notifier.addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {

		notifier.removeChangeListener(listener);
	}

	@Override
	public void allowNotifications() {

		notifier.allowNotifications();
	}

	@Override
	public void suppressNotifications() {

		notifier.suppressNotifications();
	}
}
