package edu.mit.story.ui.widgets;

import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Subclass of {@link ButtonEnumGroup} allowing to select a single
 * enumeration value.
 * 
 * @param <T> Enumeration type from which the available options are
 *            taken.
 * 
 * @see ButtonEnumGroup
 */
public class RadioButtonEnumGroup<T extends Enum<T>> extends ButtonEnumGroup<T>
{

    /**
     * Error reported by doValidate while no button is selected.
     */
    public static final Message selectAValueMessage =
            new Message("A value must be selected", IMessageProvider.ERROR);

    /**
     * Null means no button is selected, which is the initial state.
     */
    protected T value = null;

    //****************** Constructors ******************//

    /**
     * Constructs a new composite with a radio button for each value
     * of the given enumeration.
     * 
     * @param enumType  Enumeration with the values each button
     *                  represents.
     */
    public RadioButtonEnumGroup(Class<T> enumType)
    {
        super(enumType);
    }

    //****************** Query ******************//

    /**
     * Returns the value of the selected button.
     * 
     * @return Value of the selected button, or <code>null</code> if
     *         none is selected.
     */
    public T getValue()
    {
        return value;
    }

    //****************** Command ******************//

    /**
     * Sets the value of the selected button.
     * 
     * @param newValue  New value. Can be <code>null</code>.
     */
    public void setValue(T newValue)
    {
        // Identity is the right equality for enum constants. Setting the same value again neither
        // notifies nor marks validation stale.
        if (value == newValue) { return; }

        // Before the buttons exist only the field is set; createButtons applies it when they are
        // made.
        if (buttons != null)
        {
            for (Button button: buttons)
            {
                button.setSelection(newValue == button.getData());
            }
        }

        value = newValue;
        // Marks the validation message stale; doValidate recomputes it and clears the flag.
        outOfSync = true;
        notifyChangeListeners();
    }

    //****************** Widget Creation ******************//

    protected void createButtonGroup(Composite parent)
    {
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = HORIZONTAL_GAP;
        layout.numColumns = numColumns;

        if (useGroup)
        {
            buttonGroup = new Group(parent, SWT.NONE);
            if (groupTitle != null)
            {
                ((Group) buttonGroup).setText(groupTitle);
            }
        }
        else
        {
            buttonGroup = new Composite(parent, SWT.NONE);
            // Margins are zeroed only for the plain composite, so its buttons line up with
            // neighbouring controls.
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }

        buttonGroup.setLayout(layout);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
        buttonGroup.setLayoutData(gd);
    }

    /**
     * Each button carries its enum constant as data, and getValue reads that back. A type with no
     * constants throws IllegalStateException.
     */
    protected void createButtons(Composite parent)
    {
        T[] valArray = enumType.getEnumConstants();

        // assert on null array
        if (valArray == null || valArray.length == 0) { throw new IllegalStateException(); }
        boolean hasName = IHasName.class.isAssignableFrom(getEnumType());
        boolean hasDesc =
                IHasDescription.class.isAssignableFrom(getEnumType());

        // create buttons for the selected type
        // a composite has already been created to hold the buttons
        buttons = new Button[valArray.length];
        for (int i = 0; i < valArray.length; i++)
        {
            final T enumValue = valArray[i];
            final Button button = new Button(parent, SWT.RADIO | SWT.LEFT);
            buttons[i] = button;
            // The label comes from IHasName when the enum implements it, otherwise from the
            // constant's name().
            String text = hasName ? ((IHasName) enumValue).getName() : enumValue.name();
            button.setText(text);
            if (hasDesc) { button.setToolTipText(((IHasDescription) enumValue).getDescription()); }

            button.setData(enumValue);
            // Applies a value set before the buttons were created.
            button.setSelection(enumValue == value);

            button.addSelectionListener(new SelectionAdapter()
            {
                Button myButton = button;

                public void widgetSelected(SelectionEvent event)
                {
                    // A radio click also sends a selection event to the button being unchecked;
                    // only the newly checked button's event counts.
                    if (!myButton.getSelection()) { return; }
                    T newValue = (T) myButton.getData();
                    // Clicking the already selected value does nothing.
                    if (value == newValue) { return; }

                    value = newValue;

                    // deselect others
                    for (Button button: buttons)
                    {
                        // Unchecks every other button, leaving exactly one checked.
                        if (button != myButton && button.getSelection())
                        {
                            button.setSelection(false);
                        }
                    }

                    notifyChangeListeners();
                    // Change listeners are told first, then selection listeners with the original
                    // event.
                    notifySelectionListeners(event);
                }
            });

        }
    }

    //****************** Validation ******************//

    protected void doValidate()
    {
        // No selection is an error; any selected value is valid.
        message = getValue() == null ? selectAValueMessage : Message.NO_MESSAGE;
        outOfSync = false;
    }

}
