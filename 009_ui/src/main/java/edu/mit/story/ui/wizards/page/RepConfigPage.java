/*
 * Shows one configuration widget for each new representation that has a configuration descriptor.
 * setRepresentations stores a copy of the set and rebuilds the groups once createControl has made
 * the composite. getConfigurations reads the current widgets. The page is complete while no widget
 * reports an error.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.ui.validation.IConfigurationWidget;
import edu.mit.story.ui.widgets.ConfigurationWidget;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Page for configuring new representations: one group for each that takes a configuration.
 */
public class RepConfigPage extends WizardPage {

	public static final String NAME = RepConfigPage.class.getSimpleName();

	/**
	 * Keyed only by representations that take a configuration, in iteration order.
	 * getConfigurations returns exactly these keys.
	 */
	private final Map<IRep, IConfigurationWidget> widgets = new LinkedHashMap<IRep, IConfigurationWidget>();
	private Collection<IRep> reps = new RepSet();
	private Composite composite;

	/**
	 * Brings the wizard's buttons up to date when a configuration changes.
	 */
	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (isCurrentPage())
				getContainer().updateButtons();
		}
	};

	public RepConfigPage() {
		super(NAME);
		setTitle("Configure Representations");
		setDescription("Set up the new representations.");
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);
		createWidgets();
	}

	/**
	 * Shows a group for each of the representations that takes a configuration.
	 */
	public void setRepresentations(Collection<IRep> reps) {
		// Before createControl the composite is null. The groups are then built from this copy
		// when the control is created.
		this.reps = new RepSet(reps);
		if (composite != null)
			createWidgets();
	}

	/**
	 * The configurations the user set, by representation.
	 */
	public Map<IRep, IConfiguration> getConfigurations() {
		Map<IRep, IConfiguration> result = new LinkedHashMap<IRep, IConfiguration>();
		for (Map.Entry<IRep, IConfigurationWidget> e : widgets.entrySet())
			result.put(e.getKey(), e.getValue().getConfiguration());
		return result;
	}

	private void createWidgets() {
		// Old groups are disposed and the map cleared, so a new set of representations replaces
		// the previous groups.
		for (Control child : composite.getChildren())
			child.dispose();
		widgets.clear();
		for (IRep rep : reps) {
			IConfigDescriptor descriptor = rep.getConfigurationDescriptor();
			if (descriptor == null)
				continue;
			Group group = new Group(composite, SWT.NONE);
			group.setText(rep.getName());
			group.setLayout(new GridLayout());
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			ConfigurationWidget widget = new ConfigurationWidget(group, descriptor);
			widget.addChangeListener(listener);
			widgets.put(rep, widget);
		}
		if (widgets.isEmpty())
			new Label(composite, SWT.NONE).setText("The representations need no configuration.");
		// The layout is redone because groups were added after the composite was first laid out.
		composite.layout(true, true);
	}

	@Override
	public boolean isPageComplete() {
		for (IConfigurationWidget widget : widgets.values())
			if (widget.getMessageType() == IMessageProvider.ERROR)
				return false;
		return true;
	}
}
