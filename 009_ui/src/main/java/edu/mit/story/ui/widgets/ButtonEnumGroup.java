package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A group of buttons, one for each constant of an enumeration. The options (columns, group and
 * title) are set before {@link #createComposite(Composite, int)} builds the controls. Change
 * listeners hear of every change of the value, selection listeners of the user's clicks.
 * 
 * @param <T> Enumeration type from which the available options are taken.
 */
public abstract class ButtonEnumGroup<T extends Enum<T>> extends ChangeNotifier
		implements INotifyingMessageProvider {

	/** Horizontal space between the buttons, in pixels. */
	protected static final int HORIZONTAL_GAP = 8;

	protected final Class<T> enumType;

	/** Number of columns of buttons; all of them in one row by default. */
	protected int numColumns;

	/** Whether the buttons sit in a titled {@link Group} rather than a plain composite. */
	protected boolean useGroup = false;

	/** Title of the group; only shown with {@link #useGroup}. */
	protected String groupTitle = null;

	/** The composite made by createComposite; null before. */
	protected Composite composite;

	/** The composite or group holding the buttons; made by createButtonGroup. */
	protected Composite buttonGroup;

	/** One button per constant, in declaration order; made by createButtons. */
	protected Button[] buttons;

	/** The message of the last validation. */
	protected IMessageProvider message;

	/** Whether {@link #message} must be recomputed by doValidate. */
	protected boolean outOfSync = true;

	private boolean enabled = true;

	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	public ButtonEnumGroup(Class<T> enumType) {
		if (enumType == null)
			throw new NullPointerException();
		this.enumType = enumType;
		this.numColumns = enumType.getEnumConstants().length;
	}

	public Class<T> getEnumType() {
		return enumType;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public void setUseGroup(boolean useGroup) {
		this.useGroup = useGroup;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	/**
	 * Builds the composite holding the button group and its buttons.
	 */
	public void createComposite(Composite parent, int style) {
		composite = new Composite(parent, style);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		createButtonGroup(composite);
		createButtons(buttonGroup);
		setEnabled(enabled);
	}

	/**
	 * The composite made by {@link #createComposite(Composite, int)}.
	 */
	public Composite getComposite() {
		return composite;
	}

	/**
	 * Enables or disables every button; also applies to buttons made later.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (buttons == null)
			return;
		for (Button button : buttons)
			button.setEnabled(enabled);
	}

	public void addSelectionListener(SelectionListener listener) {
		if (!selectionListeners.contains(listener))
			selectionListeners.add(listener);
	}

	/**
	 * A change of the value also makes the message stale.
	 */
	@Override
	public void notifyChangeListeners(Object source) {
		outOfSync = true;
		super.notifyChangeListeners(source);
	}

	/**
	 * Passes the event of a button the user clicked on to the selection listeners.
	 */
	protected void notifySelectionListeners(SelectionEvent event) {
		for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners))
			listener.widgetSelected(event);
	}

	/**
	 * Makes {@link #buttonGroup} in the given parent, laid out in {@link #numColumns} columns.
	 */
	protected void createButtonGroup(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = HORIZONTAL_GAP;
		layout.numColumns = numColumns;
		if (useGroup) {
			buttonGroup = new Group(parent, SWT.NONE);
			if (groupTitle != null)
				((Group) buttonGroup).setText(groupTitle);
		} else {
			buttonGroup = new Composite(parent, SWT.NONE);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		buttonGroup.setLayout(layout);
		buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	/**
	 * Makes {@link #buttons} in the button group, showing the current value.
	 */
	protected abstract void createButtons(Composite parent);

	/**
	 * Sets {@link #message} for the current value and clears {@link #outOfSync}.
	 */
	protected abstract void doValidate();

	public String getMessage() {
		if (outOfSync)
			doValidate();
		return message.getMessage();
	}

	public int getMessageType() {
		if (outOfSync)
			doValidate();
		return message.getMessageType();
	}
}
