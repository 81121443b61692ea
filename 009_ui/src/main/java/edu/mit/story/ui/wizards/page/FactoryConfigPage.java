/*
 * Lets the user choose, for each new representation that has registered factories, one factory and
 * fill in that factory's settings. setRepresentations stores the set and rebuilds the groups once
 * the control exists; before that, createControl builds them from the stored set. createWidgets
 * and showConfiguration keep the factories and widgets maps in step with the groups on screen.
 * getConfiguration and isPageComplete read those maps, and the page is complete while no widget
 * reports an error.
 */
package edu.mit.story.ui.wizards.page;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.factory.FactoryManager;
import edu.mit.story.core.desc.factory.IFactoryDescriptor;
import edu.mit.story.core.descriptor.Descriptor;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.label.DescriptorLabelProvider;
import edu.mit.story.ui.validation.IConfigurationWidget;
import edu.mit.story.ui.widgets.ConfigurationWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Page for choosing the description factory of each new representation that has factories
 * (registered with its id in their "rep" attribute), and for configuring it.
 */
public class FactoryConfigPage extends WizardPage {

	public static final String NAME = FactoryConfigPage.class.getSimpleName();

	/**
	 * Holds the combo of each representation that got a group, in the order the representations
	 * were iterated.
	 */
	private final Map<IRep, ComboViewer> factories = new LinkedHashMap<IRep, ComboViewer>();
	/**
	 * Holds only the representations whose selected factory has a configuration descriptor.
	 */
	private final Map<IRep, IConfigurationWidget> widgets = new LinkedHashMap<IRep, IConfigurationWidget>();
	/**
	 * Empty until setRepresentations is called, so a control created earlier shows only the "no
	 * factories" label.
	 */
	private Collection<IRep> reps = new RepSet();
	private ScrolledComposite scrolled;
	private Composite composite;

	/**
	 * Brings the wizard's buttons up to date when a configuration changes.
	 */
	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Configuration widgets can change while another page is shown; only the current page
			// may refresh the buttons.
			if (isCurrentPage())
				getContainer().updateButtons();
		}
	};

	public FactoryConfigPage() {
		super(NAME);
		setTitle("Configure Factories");
		setDescription("Choose and set up the factories that compute the new representations.");
	}

	public void createControl(Composite parent) {
		// the groups can be taller than the screen: the page scrolls
		scrolled = new ScrolledComposite(parent, SWT.V_SCROLL);
		// Both expand flags, together with the minimum height set in layout, make the content fill
		// the width and scroll once it is taller than the page.
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		composite = new Composite(scrolled, SWT.NONE);
		composite.setLayout(new GridLayout());
		scrolled.setContent(composite);
		setControl(scrolled);
		createWidgets();
	}

	/**
	 * Shows a group for each of the representations that has factories.
	 */
	public void setRepresentations(Collection<IRep> reps) {
		// The representations are copied into a set of their own. Before createControl the
		// composite is null, and createControl builds the groups later from this copy.
		this.reps = new RepSet(reps);
		if (composite != null)
			createWidgets();
	}

	/**
	 * The factory id of each representation by representation id, with the factory's
	 * configuration nested under the same key.
	 */
	public IRepConfiguration getConfiguration() {
		// For a representation with id "r" whose combo shows factory "f", "r" maps to "f", and f's
		// settings are stored as r's nested configuration.
		IRepConfiguration result = new RepConfiguration(new Descriptor(IStoryData.FACTORIES, "Factories", null));
		for (Map.Entry<IRep, ComboViewer> e : factories.entrySet()) {
			IFactoryDescriptor factory = SelectionUtils.extractSingle(e.getValue().getSelection(),
					IFactoryDescriptor.class);
			// A combo with an empty selection contributes nothing, so that representation has no
			// factory entry.
			if (factory == null)
				continue;
			result.put(e.getKey().getID(), factory.getID());
			IConfigurationWidget widget = widgets.get(e.getKey());
			if (widget != null)
				result.putRepConfiguration(e.getKey(), widget.getConfiguration());
		}
		return result;
	}

	/**
	 * The registered factories of the representation.
	 */
	protected static List<IFactoryDescriptor> getFactories(IRep rep) {
		List<IFactoryDescriptor> result = new ArrayList<IFactoryDescriptor>();
		// Factories are matched on the "rep" attribute of their extension. A factory with no such
		// attribute never matches, because equals(null) is false.
		for (IFactoryDescriptor factory : StoryPlugin.getDefault().getFactoryManager().getDescriptors())
			if (rep.getID().equals(factory.getConfigurationElement().getAttribute("rep")))
				result.add(factory);
		return result;
	}

	private void createWidgets() {
		// Disposing every child and clearing both maps lets repeated calls replace the groups
		// instead of adding more.
		for (Control child : composite.getChildren())
			child.dispose();
		factories.clear();
		widgets.clear();
		for (final IRep rep : reps) {
			List<IFactoryDescriptor> list = getFactories(rep);
			if (list.isEmpty())
				continue;
			final Group group = new Group(composite, SWT.NONE);
			group.setText(rep.getName());
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			new Label(group, SWT.NONE).setText("Factory");
			ComboViewer viewer = new ComboViewer(group, SWT.READ_ONLY);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			viewer.setContentProvider(new ArrayContentProvider());
			viewer.setLabelProvider(new DescriptorLabelProvider());
			viewer.setInput(list);
			// The first factory is used unless one has the representation's default factory id; if
			// several have it, the last one wins.
			IFactoryDescriptor selected = list.get(0);
			for (IFactoryDescriptor factory : list)
				if (factory.getID().equals(FactoryManager.makeDefaultFactoryID(rep)))
					selected = factory;
			factories.put(rep, viewer);
			// The selection is set before the listener is added, so it triggers no event;
			// showConfiguration is called directly once instead.
			viewer.setSelection(new StructuredSelection(selected));
			showConfiguration(rep, group, selected);
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					showConfiguration(rep, group, SelectionUtils.extractSingle(event.getSelection(),
							IFactoryDescriptor.class));
				}
			});
		}
		if (factories.isEmpty())
			new Label(composite, SWT.NONE).setText("The representations have no factories to choose.");
		layout();
	}

	/**
	 * Replaces the configuration widget of the representation with one for the factory.
	 */
	private void showConfiguration(IRep rep, Group group, IFactoryDescriptor factory) {
		// The old widget is disposed first, so a group never holds two widgets. A factory without
		// a descriptor leaves the group with only its label and combo.
		IConfigurationWidget old = widgets.remove(rep);
		if (old != null)
			old.getControl().dispose();
		IConfigDescriptor descriptor = (factory == null) ? null : factory.getConfigurationDescriptor();
		if (descriptor != null) {
			ConfigurationWidget widget = new ConfigurationWidget(group, descriptor);
			((GridData) widget.getControl().getLayoutData()).horizontalSpan = 2;
			widget.addChangeListener(listener);
			widgets.put(rep, widget);
		}
		layout();
	}

	private void layout() {
		composite.layout(true, true);
		// Without a new minimum height, the scrolled area would keep its old size and cut off or
		// fail to scroll newly added groups.
		scrolled.setMinHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}

	@Override
	public boolean isPageComplete() {
		for (IConfigurationWidget widget : widgets.values())
			if (widget.getMessageType() == IMessageProvider.ERROR)
				return false;
		return true;
	}
}
