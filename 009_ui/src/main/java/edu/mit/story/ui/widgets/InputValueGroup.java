package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.validation.IValidator;
import edu.mit.story.ui.StoryUIMessages;

import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** The root composite for all input group widgets, this handles a variety
 * of helper functions for uniform display and value validation.  Subclasses
 * need not worry about handling the bulk of any display or validation.
 * The subclass itself must provide the primary widget display by implementing
 * {@linkplain #getInputWidget()}.  One such sensible raw input
 * widget would be a text box that the user could fill with imported data,
 * another may be a tree widget containing checkboxes from which the user could
 * specify how certain values should be filtered. 
 * 
 * Subclasses can also provide the initial value of the data input
 * group by specifying a valid initial input (or null if left up the input
 * group), as well as allowing the user to change the input value widget's state
 * through calls to {@linkplain #setValue(Object)} and
 * {@link #getValue()}, which allows these values to passed along to
 * wizards.*/
public abstract class InputValueGroup<T> extends Composite 
		implements INotifyingMessageProvider {

	/** Holds all of the notifier that will alert registered listeners when the
	 * input widget value is changed. */
	private final ChangeNotifier notifier;

	/** A helper object that provides tools for validating the given input
	 * widget value, also reports back relevant message for display. */
	private final IValidator<T> validator;

	/** The name of the input field. */
	private final String inputName;

	/** Description of the input field. */
	private final String inputDesc;

	/** Value given at construction, applied when the contents are created. */
	private final T initialValue;

	/** One of {@linkplain IMessageProvider#INFORMATION},
	 * {@linkplain IMessageProvider#WARNING}, {@linkplain IMessageProvider#ERROR},
	 * {@linkplain IMessageProvider#NONE}, or any other code that a
	 * {@link IMessageProvider} might support.  */
	private int messageCode;
	
	/** Any message that needs to be displayed with the current input value.
	 * If there is no message the value should be set to the empty string. */
	private String message;

	/**
	 * Created only when a label was given; stays null otherwise.
	 */
	private Label nameLabel;

	/**
	 * Created only when a description was given; stays null otherwise.
	 */
	private Label descLabel;

	/**
	 * Set by createContents; setFocus dereferences it, so createContents must run before focus is
	 * requested.
	 */
	private Control inputWidget;

	/** Sets text to {@linkplain StoryUIMessages#InputGroup_label_default} and
	 * delegates the call to
	 * {@linkplain #InputValueGroup(Composite, String)}.*/
	public InputValueGroup(Composite parent) {

		// With the default label the group always has two columns and a name label.
		this(parent, StoryUIMessages.InputGroup_label_default);
	}

	/** Delegates call to {@link #InputValueGroup(Composite, String, String)} with
	 * {@code desc} set to null. */
	public InputValueGroup(Composite parent, String label) {

		this(parent, label, null);
	}

	/** Delegates call to
	 * {@link #InputValueGroup(Composite, String, String, Object, IValidator)}
	 * with a null initial value and no validator. */
	public InputValueGroup(Composite parent, String label, String desc) {
		
		this(parent, label, desc, null, null);
	}

	/** The primary constructor that stores the label, description, initial
	 * value, and validator.  The widgets themselves are created by
	 * {@link #createContents()}.*/
	public InputValueGroup(Composite parent, String label, String desc,
			T initialValue, IValidator<T> validator) {

		// The constructor never calls createContents, so a subclass must call it once its own
		// fields are ready.
		super(parent, SWT.NONE);
		
		notifier = new ChangeNotifier();
		
		// Starting from an empty message and NONE gives getMessage and getMessageType a defined
		// answer before the first validate call.
		message = "";
		messageCode = IMessageProvider.NONE;
		
		this.validator = validator;
		inputName = label;
		inputDesc = desc;
		// Not applied here because no widget exists yet; createContents passes it to setValue.
		this.initialValue = initialValue;
	}

	/** The value that this input group is suited to represent. */
	public abstract T getValue();

	/** Sets the value to the UI component and triggers all listeners (if all
	 * notifications are currently allowed).  */
	public abstract void setValue(T value);

	/** Creates and returns this field's primary input widget; called from
	 * {@link #createContents()}.<br> <br> 
	 * 
	 * A helpful tip:  if you have an input widget that itself isn't outfitted
	 * with a scroll bar (i.e. {@code SWT.SCROLL_V} or {@code SWT.SCROLL_H})
	 * but should have one, consider wrapping the raw input widget in a
	 * {@linkplain ScrolledComposite} which has one helper methods that are
	 * quite helpful:
	 * <ol><li>
	 * 	{@code ScrolledComposite.setExpandVertical/Horizontal} - By setting 
	 * 	this to be true in the constructor, any excess space given to the
	 * 	scrolled composite will be taken up by adding more screen real estate
	 * 	to the left or right, depending on which side the scroll bar is. 
	 * </li></ol> 
	 * 
	 * This is helpful when there are multiple inputs on the same line or when 
	 * the input is inside a scrolled Composite that isn't horizontally
	 * scrollable and you don't want your components to get squished.*/
	protected abstract Control getInputWidget();
	
	/** Lays out the name label, the input widget and the description, then
	 * applies the initial value to the input widget. */
	protected void createContents() {

		final GridLayout layout = new GridLayout();
		// Zero side margin lets the group line up with neighbouring controls.
		layout.marginWidth = 0;
		setLayout(layout);

		// Display name and description if specified
		if (inputName == null)
			layout.numColumns = 1;
		else {
			// Two columns: labels in the first, the input widget and description in the second.
			layout.numColumns = 2;
			nameLabel = new Label(this, SWT.NONE);
			nameLabel.setText(inputName);
		}

		// SWT grid layout places children in creation order, so the widget must be created after
		// the name label to land in the second column.
		inputWidget = getInputWidget();

		if (inputDesc != null) {
			// With two columns the spacer fills the label column, keeping the description under
			// the input widget.
			new Label(this, SWT.NONE); // Spacer, occupy label column
			descLabel = new Label(this, SWT.NONE);
			descLabel.setText(inputDesc);
		}

		// Initialize the widget with its initial value if given
		setValue(initialValue);
	}

	/** Focus is handed to the current input widget so that key strokes 
	 * are properly interpreted and acted upon.<br> <br>
	 * 
	 * @return whether or not the focus request suceeded - if not the input
	 * 	widget cannot accept focus. */
	public boolean setFocus() {

		// Throws NullPointerException if called before createContents.
		return inputWidget.setFocus();
	}

	/** The initial value given to this input group's constructor. */
	public T getInitialValue() {

		return initialValue;
	}

	/**
	 * Returns true without a validator and then leaves the message untouched. Any non-null result
	 * counts as invalid, even one of type INFORMATION or WARNING.
	 */
	public boolean validate() {

		if (validator == null)
			return true;

		final IMessageProvider result = validator.validate(getValue());
		// A null result resets the text to empty and the code to NONE, so an old message does not
		// outlive a corrected value.
		message = result == null ? "" : result.getMessage();
		messageCode = result == null ? IMessageProvider.NONE
				: result.getMessageType();

		return result == null;
	}

	@Override
	public String getMessage() {

		return message;
	}

	@Override
	public int getMessageType() {
		
		return messageCode;
	}

	/** Notifies registered listeners of a change, always reporting this
	 * input group as the source.
	 * 
	 * <b>This method must be called when the value is changed every time
	 * unless no registered listeners react to any of the contents of the
	 * class.</b> */
	public void notifyChangeListeners(Object source) {

		// The given source is ignored; listeners always see this group.
		notifier.notifyChangeListeners(this);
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
