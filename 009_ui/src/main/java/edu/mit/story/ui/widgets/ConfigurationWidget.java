package edu.mit.story.ui.widgets;

import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.IDescriptorListValidator;
import edu.mit.story.ui.validation.IConfigurationWidget;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One {@link PropertyWidget} for each property of a configuration descriptor, starting from the
 * default values. The values are written into a configuration of the descriptor when it is asked
 * for. Its listeners are told of each change of a property widget.
 */
public class ConfigurationWidget extends ChangeNotifier implements IConfigurationWidget {

	private final IConfiguration configuration;
	private final Composite control;
	private final Map<String, IPropertyWidget> widgets = new LinkedHashMap<String, IPropertyWidget>();

	public ConfigurationWidget(Composite parent, IConfigDescriptor descriptor) {
		this.configuration = new Configuration(descriptor);
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);
		control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		for (Map.Entry<String, IPropertyDescriptor> e : descriptor.entrySet()) {
			String value = getInitialValue(configuration.get(e.getKey()), e.getValue());
			IPropertyWidget widget = new PropertyWidget(control, value, e.getValue());
			widget.getControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			widget.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					notifyChangeListeners();
				}
			});
			widgets.put(e.getKey(), widget);
		}
	}

	/**
	 * The value if the widget takes it, else the first item of a list, else the default value.
	 */
	private static String getInitialValue(String value, IPropertyDescriptor desc) {
		if (value != null && (desc.isValid(value) || desc.allowsInitialInvalidValue()))
			return value;
		if (desc.getValidator() instanceof IDescriptorListValidator<?>) {
			List<? extends IDescriptor> items = ((IDescriptorListValidator<?>) desc.getValidator()).getDescriptors();
			if (!items.isEmpty())
				return items.get(0).getID();
		}
		return (desc.getDefaultValue() == null) ? "" : desc.getDefaultValue();
	}

	public Control getControl() {
		return control;
	}

	public IConfiguration getConfiguration() {
		for (Map.Entry<String, IPropertyWidget> e : widgets.entrySet()) {
			configuration.put(e.getKey(), e.getValue().getValue());
			IConfiguration nested = e.getValue().getConfiguration();
			if (nested != null)
				configuration.putConfiguration(e.getKey(), nested);
		}
		return configuration;
	}

	/**
	 * The first error of the properties, else their first warning, else none.
	 */
	public String getMessage() {
		IMessageProvider worst = getWorst();
		return (worst == null) ? null : worst.getMessage();
	}

	public int getMessageType() {
		IMessageProvider worst = getWorst();
		return (worst == null) ? IMessageProvider.NONE : worst.getMessageType();
	}

	private IMessageProvider getWorst() {
		IMessageProvider worst = null;
		for (IPropertyWidget widget : widgets.values())
			if (widget.getMessageType() > ((worst == null) ? IMessageProvider.NONE : worst.getMessageType()))
				worst = widget;
		return worst;
	}
}
