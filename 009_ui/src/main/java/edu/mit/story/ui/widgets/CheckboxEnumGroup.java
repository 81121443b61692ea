package edu.mit.story.ui.widgets;

import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.validation.Message;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Subclass of {@link ButtonEnumGroup} allowing to select any number of enumeration values, one
 * check box each. Any selection, the empty one included, is valid.
 * 
 * @param <T> Enumeration type from which the available options are taken.
 */
public class CheckboxEnumGroup<T extends Enum<T>> extends ButtonEnumGroup<T> {

	protected final EnumSet<T> values;

	public CheckboxEnumGroup(Class<T> enumType) {
		super(enumType);
		values = EnumSet.noneOf(enumType);
	}

	/**
	 * A copy of the checked values.
	 */
	public Set<T> getValues() {
		return EnumSet.copyOf(values);
	}

	/**
	 * Checks exactly the given values; may be called before the buttons exist.
	 */
	public void setValues(Collection<T> newValues) {
		if (values.size() == newValues.size() && values.containsAll(newValues))
			return;
		values.clear();
		values.addAll(newValues);
		if (buttons != null) {
			for (Button button : buttons)
				button.setSelection(values.contains(button.getData()));
		}
		notifyChangeListeners();
	}

	@SuppressWarnings("unchecked")
	protected void createButtons(Composite parent) {
		T[] constants = enumType.getEnumConstants();
		boolean hasName = IHasName.class.isAssignableFrom(enumType);
		boolean hasDesc = IHasDescription.class.isAssignableFrom(enumType);
		buttons = new Button[constants.length];
		for (int i = 0; i < constants.length; i++) {
			T value = constants[i];
			final Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
			buttons[i] = button;
			button.setText(hasName ? ((IHasName) value).getName() : value.name());
			if (hasDesc)
				button.setToolTipText(((IHasDescription) value).getDescription());
			button.setData(value);
			button.setSelection(values.contains(value));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					T value = (T) button.getData();
					if (button.getSelection())
						values.add(value);
					else
						values.remove(value);
					notifyChangeListeners();
					notifySelectionListeners(event);
				}
			});
		}
	}

	protected void doValidate() {
		message = Message.NO_MESSAGE;
		outOfSync = false;
	}
}
