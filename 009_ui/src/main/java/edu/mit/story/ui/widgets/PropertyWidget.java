/*
 * Builds a labelled editor for one property descriptor and reports its value, validation message
 * and change events. The constructor checks the initial value, then `createControl` lays out a
 * two-column grid and picks one of four inner editors: a read-only combo when the validator offers
 * a descriptor list, a check box for booleans, a text field with a workspace browse button for
 * files, or a plain text field. Each inner editor calls the outer `notifyChangeListeners` on user
 * edits. For list editors, `updateWidgets` runs on every selection change. It shows the chosen
 * item's description and, for configurable properties, swaps in a configuration widget built for
 * that item.
 */
package edu.mit.story.ui.widgets;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.property.BooleanPropertyDescriptor;
import edu.mit.story.core.property.FilePropertyDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.IDescriptorListValidator;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.dialogs.ExtensionFileFilter;
import edu.mit.story.ui.dialogs.WorkspaceFileSelectionDialog;
import edu.mit.story.ui.label.DescriptorLabelProvider;
import edu.mit.story.ui.validation.IConfigurationWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PropertyWidget extends ChangeNotifier implements
        IPropertyWidget
{

    /**
     * Holds the value until an editor exists; once `createControl` has run, the editor holds the
     * live value instead.
     */
    String initialValue;

    IPropertyDescriptor desc;

    Composite control;

    /**
     * Set once by `createControl` and never replaced; `getMessage` and `getMessageType`
     * dereference it without a null check.
     */
    IPropertyEditor editor;
    
    /**
     * Only used in list mode for configurable properties: the empty first-column cell beside the
     * configuration widget, recreated with it on each selection.
     */
    Label spacer;
    Label selLabel;
    /**
     * Null unless the current list selection has a registered configuration descriptor.
     */
    IConfigurationWidget widget;

    public PropertyWidget(Composite parent, IPropertyDescriptor desc)
    {
        // Starts from the descriptor's default value, which must still pass the validity check in
        // the main constructor.
        this(parent, desc.getDefaultValue(), desc);
    }

    public PropertyWidget(Composite parent, String initialValue,
            IPropertyDescriptor desc)
    {
        // An invalid initial value is rejected unless the descriptor explicitly allows one; the
        // exception text is the validator's own message.
        if (!desc.isValid(initialValue)
                && !desc.allowsInitialInvalidValue())
        {
            IMessageProvider message = desc.validate(initialValue);
            throw new IllegalArgumentException(message.getMessage());
        }
        // Both fields must be assigned before `createControl`, which reads the descriptor and
        // seeds the editor from `initialValue`.
        this.initialValue = initialValue;
        this.desc = desc;
        createControl(parent);
    }

    public IPropertyDescriptor getPropertyDescriptor()
    {
        return desc;
    }

    public Control getControl()
    {
        return control;
    }

    public String getValue()
    {
        // Falls back to the stored value while no editor has been created.
        return editor == null ? initialValue : editor.getValue();
    }
    
    public IConfiguration getConfiguration()
    {
        // Returns null when no configuration widget is showing, for example when the selected item
        // has no configuration descriptor.
        return widget == null ? null : widget.getConfiguration();
    }

    public void setValue(String newValue)
    {
        // Invalid values are dropped silently, with no exception and no notification.
        if (!desc.isValid(newValue)) { return; }

        if (editor == null)
        {
            initialValue = newValue;
        }
        else
        {
            // For text-based editors, SWT's `setText` raises a modify event, so listeners hear
            // about the new value through the editor's own listener.
            editor.setValue(newValue);
        }
    }

    public void createControl(Composite parent)
    {
        control = new Composite(parent, SWT.NONE);
        // The grid has two columns: the name label or an empty spacer on the left, and the editor
        // or a description on the right. Children fill the cells in the order they are created.
        control.setLayout(new GridLayout(2, false));

        Label nameLabel = new Label(control, SWT.NONE);
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
                false));
        nameLabel.setText(desc.getName());

        // select the editor we'll use
        if (desc.getValidator() instanceof IDescriptorListValidator<?>)
        {
            // The list validator is tested first, so a boolean or file descriptor with such a
            // validator still gets a combo.
            IDescriptorListValidator<?> validator =
                    (IDescriptorListValidator<?>) desc
                            .getValidator();
            editor =
                    new ListPropertyEditor(control, validator
                            .getDescriptors());
        }
        else if (desc instanceof BooleanPropertyDescriptor)
        {
            editor = new BooleanPropertyEditor(control);
        }
        else if (desc instanceof FilePropertyDescriptor)
        {
            FilePropertyDescriptor pdesc = (FilePropertyDescriptor) desc;
            editor = new FilePropertyEditor(control, pdesc.getAllowedExtensions());
        } 
        else
        {
            editor = new DefaultPropertyEditor(control);
        }

        // Seeds the chosen editor with the constructor's value. For a list editor, a value
        // matching no ID leaves the first item selected.
        editor.setValue(initialValue);

        // second row for the description
        new Label(control, SWT.NONE);// spacer

        Label descLabel = new Label(control, SWT.WRAP);
        descLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
                true, false));
        descLabel.setText(desc.getDescription());

        // Only the combo editor gets a third row, where the selected item's description is shown.
        if (editor instanceof ListPropertyEditor)
        {
            // 3rd row for the description of the selected item
            ListPropertyEditor listEditor = (ListPropertyEditor) editor;
            new Label(control, SWT.NONE);// spacer
            selLabel = new Label(control, SWT.WRAP);
            selLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
                    true, false));

            listEditor.getComboViewer().addSelectionChangedListener(
                    new ISelectionChangedListener()
                    {
                        @Override
                        public void selectionChanged(
                                SelectionChangedEvent event)
                        {
                            updateWidgets();
                        }
                    });
            // Fills the selection label and any configuration widget for the initial selection,
            // since no selection event has fired yet.
            updateWidgets();

        }

        // Fires one change notification once the controls exist and hold their starting value.
        notifyChangeListeners();
    }

    protected void updateWidgets()
    {
        // Only reached in list mode; the cast relies on `createControl` registering this method
        // only for a `ListPropertyEditor`.
        ListPropertyEditor listEditor = (ListPropertyEditor) editor;
        IDescriptor value =
                SelectionUtils.extractSingle(listEditor.getComboViewer()
                        .getSelection(), IDescriptor.class);
        selLabel.setText(value.getDescription());
        
        // add/remove the widget
        if (desc.isConfigurableProperty())
        {
            // The old spacer and widget are disposed before new ones are added. Grid cells follow
            // child order, so the new pair lands in a fresh last row.
            if (spacer != null)
            {
                spacer.dispose();
            }
            spacer = null;
            if (widget != null)
            {
                widget.getControl().dispose();
            }
            widget = null;
            
            IRegisteredDescriptor<IConfigDescriptor> configDesc =
                    StoryPlugin.getDefault().getConfigurationManager()
                    .getDescriptor(value.getID());
            if (configDesc != null)
            {
                spacer = new Label(control, SWT.NONE);
                widget = new ConfigurationWidget(control, configDesc.create());
            }
        }
        
        // Adding or removing rows changes the preferred size, so the whole shell is laid out
        // again, including nested composites.
        control.getShell().layout(true, true);
    }

    public String getMessage()
    {
        // Validates the editor's current text rather than a cached value; a null result from the
        // descriptor means the value is acceptable.
        IMessageProvider msg =
                desc.validate(editor.getValue());
        if (msg == null) { return null; }
        return msg.getMessage();
    }

    public int getMessageType()
    {
        IMessageProvider msg =
                desc.validate(editor.getValue());
        // Maps "no problem" to `SWT.NONE`, otherwise passes on the validator's message type.
        if (msg == null) { return SWT.NONE; }
        return msg.getMessageType();
    }

    protected class DefaultPropertyEditor implements IPropertyEditor
    {
        private Text editor;

        public DefaultPropertyEditor(Composite parent)
        {
            editor = new Text(parent, SWT.BORDER);
            editor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                    true, false));
            editor.addModifyListener(new ModifyListener()
            {
                @Override
                public void modifyText(ModifyEvent e)
                {
                    notifyChangeListeners();
                }
            });
        }

        public Control getControl()
        {
            return editor;
        }

        public String getValue()
        {
            return editor.getText();
        }

        public void setValue(String value)
        {
            editor.setText(value);
        }
    }

    protected class BooleanPropertyEditor implements IPropertyEditor
    {
        private Button editor;

        public BooleanPropertyEditor(Composite parent)
        {
            editor = new Button(parent, SWT.CHECK);
            editor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                    true, false));
            editor.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    notifyChangeListeners();
                }
            });
        }

        public Control getControl()
        {
            return editor;
        }

        public String getValue()
        {
            // Stored as the text "true" or "false".
            return Boolean.toString(editor.getSelection());
        }

        public void setValue(String value)
        {
            // `Boolean.parseBoolean` ignores case, and anything other than "true" leaves the box
            // unchecked: "TRUE" checks it, "yes" does not.
            editor.setSelection(Boolean.parseBoolean(value));
        }

    }

    protected class FilePropertyEditor implements IPropertyEditor
    {
        private Composite panel;
        private Text editor;
        private Button browser;
        private Set<String> exts;

        public FilePropertyEditor(Composite parent, Set<String> exts)
        {
            this.exts = exts;
            panel = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(2, false);
            // Zero margins keep the text field and button lined up with the editors in other rows.
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            panel.setLayout(layout);
            panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                    true, false));
            editor = new Text(panel, SWT.BORDER);
            editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                    true, false));
            editor.addModifyListener(new ModifyListener()
            {
                @Override
                public void modifyText(ModifyEvent e)
                {
                    notifyChangeListeners();
                }
            });
            browser = new Button(panel, SWT.PUSH);
            browser.setText("&Browse");
            browser.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    IFile file = chooseInternal();
                    if (file == null) { return; }
                    // Writes the chosen file's full workspace path. The text field's modify
                    // listener then notifies change listeners.
                    setValue(file.getFullPath().toOSString());
                }
            });
        }

        private IFile chooseInternal()
        {
            String initSelection = editor.getText();
            IResource initSel = null;
     

            // An empty field means no initial selection. Otherwise the text is treated as a
            // workspace path, and `findMember` yields null when nothing exists there.
            if (initSelection.length() > 0)
            {
                initSel = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(initSelection));
            }
            WorkspaceFileSelectionDialog dialog =
                    new WorkspaceFileSelectionDialog(editor
                            .getShell());
            dialog.setAllowMultiple(false);
            // Restricts the dialog to the descriptor's allowed extensions.
            dialog.addFilter(new ExtensionFileFilter(null, exts.toArray(new String[exts.size()])));
            dialog.setInitialSelection(initSel);
            // A cancelled or closed dialog yields null, and the browse handler then leaves the
            // field unchanged.
            if (dialog.open() != Window.OK) { return null; }

            return (IFile) dialog.getFirstResult();
        }

        public Control getControl()
        {
            return editor;
        }

        public String getValue()
        {
            return editor.getText();
        }

        public void setValue(String value)
        {
            editor.setText(value);
        }

    }

    protected class ListPropertyEditor implements IPropertyEditor
    {
        private List<? extends IDescriptor> input;

        private ComboViewer viewer;

        public ListPropertyEditor(Composite parent,
                List<? extends IDescriptor> input)
        {
            this.input = input;
            viewer =
                    new ComboViewer(parent, SWT.READ_ONLY);
            viewer.setContentProvider(new ArrayContentProvider());
            viewer.setLabelProvider(new DescriptorLabelProvider());
            viewer.setInput(input);
            viewer.addSelectionChangedListener(new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(SelectionChangedEvent event)
                {
                    notifyChangeListeners();
                }
            });
            // Preselects the first item so `getValue` has a selection to read straight after
            // construction.
            viewer.getCombo().select(0);
            viewer.getControl().setLayoutData(
                    new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        public ComboViewer getComboViewer()
        {
            return viewer;
        }

        @Override
        public Control getControl()
        {
            return viewer.getControl();
        }

        @Override
        public String getValue()
        {
            IDescriptor descriptor =
                    SelectionUtils.extractSingle(viewer.getSelection(),
                            IDescriptor.class);
            // The property value is the selected descriptor's ID, not its label.
            return descriptor.getID();
        }

        @Override
        public void setValue(String value)
        {
            // Linear search by ID; the first match is selected. If nothing matches, the current
            // selection is kept.
            for (Iterator<? extends IDescriptor> iterator =
                    input.iterator(); iterator.hasNext();)
            {
                IDescriptor descriptor = iterator.next();
                if (descriptor.getID().equals(value))
                {
                    viewer.setSelection(new StructuredSelection(
                            descriptor));
                    return;
                }
            }
        }
    }
}
