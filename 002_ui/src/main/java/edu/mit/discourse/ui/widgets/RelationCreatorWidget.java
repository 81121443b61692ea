/*
 * Builds an SWT panel in which the user captures token segments for a discourse relation's lexical
 * marker, two main arguments and any extra parts, edits the relation's properties, and then
 * commits the relation to the story model. Every capture widget, toggle button, tree viewer action
 * and property edit feeds one shared RelationProxy, and most of them end by calling
 * updateControls. updateControls copies the captured segments and referent toggles into the proxy,
 * rebuilds the adjunct target combo, enables buttons and notifies listeners. A
 * MessageProviderManager gathers the messages of the marker, the argument models and the property
 * editor, and any error it reports disables creation. editRelation loads an existing relation into
 * the same proxy, and createRelation turns the proxy into a Relation and then clears the panel.
 */
package edu.mit.discourse.ui.widgets;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.CreateReferentChange;
import edu.mit.discourse.core.rep.relation.Adjunct;
import edu.mit.discourse.core.rep.relation.Argument;
import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.LexicalMarker;
import edu.mit.discourse.core.rep.relation.Relation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.controllers.ILexicalMarkerController;
import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.discourse.ui.relation.AdjunctProxy;
import edu.mit.discourse.ui.relation.ArgumentProxy;
import edu.mit.discourse.ui.relation.LexicalMarkerProxy;
import edu.mit.discourse.ui.relation.RelationProxy;
import edu.mit.discourse.ui.relprops.IRelPropManager;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.notify.MessageProviderManager;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IHasProperties;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.IPropertyModifyListener;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.property.PropertyModifyEvent;
import edu.mit.story.core.util.IClearable;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.ResourceAction2;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.AnnotationWidget;
import edu.mit.story.ui.widgets.PropertyEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class RelationCreatorWidget extends Composite implements IClearable,
		INotifyingMessageProvider, ChangeListener, 
		IPropertyModifyListener, IPropertyChangeListener {
	
	
	/**
	 * A property table bound to relProxy whose key and value cells offer either a free text editor
	 * or a dropdown, depending on what the relation property manager suggests; it reports an error
	 * while any value is empty.
	 */
	protected class RelationPropertyEditor extends PropertyEditor<IHasProperties> implements INotifyingMessageProvider,IClearable {
		
		/**
		 * Shared cell editing for both columns: getCellEditor picks the editor and fills the
		 * combo, getValue reads the current text or index, and the subclasses write the value
		 * back; pressing Tab commits the cell and opens the next row's cell in column 1.
		 */
		protected abstract class RelPropEditingSupport extends EditingSupport {

			/**
			 * Items given to the combo when a property has no options, which also tells getValue
			 * to use the text path.
			 */
			protected String[] emptyStringArray = new String[0];
			/**
			 * Set by getValue when editing starts and reset to null by setValue, so the Tab
			 * listeners act only while an edit is in progress.
			 */
			protected Object currentElement;
			protected TextCellEditor textEditor;
			protected ComboBoxCellEditor comboEditor;
			
			public RelPropEditingSupport(ColumnViewer viewer) {
				super(viewer);
				textEditor = new TextCellEditor(getCellEditorParent());
				// Tab commits the text and moves down one row; other keys keep their normal
				// traversal.
				textEditor.getControl().addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						if (currentElement != null) {
							if (e.character == '\t') {
								Object value = textEditor.getValue();
								// The element is kept here because setValue resets currentElement
								// to null.
								Object element = currentElement;
								setValue(currentElement, value);
								textEditor.deactivate();
								if (getTableViewer().getInput() instanceof List) {
									@SuppressWarnings("unchecked")
									List<IProperty> ps = (List<IProperty>) getTableViewer().getInput();
									// After the increment i is the next row, so on the last row i
									// equals the size, the method returns and the Tab keeps its
									// normal traversal.
									int i = ps.indexOf(element);
									if ((++i < 0) || (i == ps.size())) {
										return;
									}
									// edit the next cell
									getTableViewer().editElement(ps.get(i), 1);
									// Cancels the default traversal so focus stays on the newly
									// opened cell.
									e.doit = false;
								}
							}
						}
					}});
				comboEditor = new ComboBoxCellEditor(getCellEditorParent(), emptyStringArray);
				// Same Tab handling as the text editor, but the value committed is the combo's
				// selection index.
				comboEditor.getControl().addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						if (currentElement != null) {
							if (e.character == '\t') {
								Object element = currentElement;
								Object value = comboEditor.getValue();
								setValue(currentElement, value);
								comboEditor.deactivate();
								if (getTableViewer().getInput() instanceof List) {
									@SuppressWarnings("unchecked")
									List<IProperty> ps = (List<IProperty>) getTableViewer().getInput();
									int i = ps.indexOf(element);
									if ((++i < 0) || (i == ps.size())) {
										return;
									}
									// edit the next cell
									getTableViewer().editElement(ps.get(i), 1);
									e.doit = false;
								}
							}
						}
					}});
			}

			/**
			 * Cell editors are created as children of the viewer's own control.
			 */
			protected Composite getCellEditorParent() {
				return (Composite) getViewer().getControl();
			}
			
			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				// Remembered so the Tab listeners know which property is being edited.
				currentElement = element;
				IProperty p = (IProperty) element;
				// there should be an editor activated for this
				String[] choices = comboEditor.getItems();
				// Items are empty exactly when getCellEditor chose the text editor, so this branch
				// choice matches the editor that is showing.
				if (choices.length > 0) {
					int i = Arrays.asList(choices).indexOf(getCurrent(p));
					// The combo value is an index; a current text not among the items falls back
					// to index 0.
					return (i == -1) ? 0 : Integer.valueOf(i);
				}
				else {
					return getCurrent(p);
				}
			}
			
			@Override
			protected CellEditor getCellEditor(Object element) {
				IProperty p = (IProperty) element;
				List<String> options = getOptions(p);
				// No suggestions means a plain text field holding the current text.
				if ((options == null) || (options.size() == 0)) {
					comboEditor.setItems(emptyStringArray);
					textEditor.setValue(getCurrent(p));
					return textEditor;
				}
				else {
					String curr = getCurrent(p);
					// A current text missing from the options is put first so the combo can still
					// show it; for example, current "x" with options [a, b] gives items [x, a, b].
					if (!StringUtils.isEmpty(curr) && !options.contains(curr)) {
						options.add(0, curr);
					}
					comboEditor.setItems(options.toArray(new String[options.size()]));
					return comboEditor;
				}
			}
			
			protected abstract List<String> getOptions(IProperty p);
			protected abstract String getCurrent(IProperty p);

		}
		
		/**
		 * Edits the key column; its suggestions are the property names the manager lists for the
		 * relation.
		 */
		protected class RelPropNameEditingSupport extends RelPropEditingSupport {
			
			public RelPropNameEditingSupport(ColumnViewer viewer) {
				super(viewer);
			}
			
			@Override
			protected String getCurrent(IProperty p) {
				return p.getKey();
			}

			@Override
			protected List<String> getOptions(IProperty p) {
				return m.getDropdownProperties(relProxy);
			}

			@Override
			protected void setValue(Object element, Object value) {
				// Cleared first so the Tab listeners stop treating the row as being edited.
				currentElement = null;
				if (!IProperty.class.isAssignableFrom(element.getClass())) {
					return;
				}
				IProperty p = (IProperty) element;
				// An Integer comes from the combo and a String from the text editor.
				if (value instanceof Integer) {
					Integer comboIdx = (Integer) value;
					CCombo combo = (CCombo) comboEditor.getControl();
					// Index -1 means the typed text matches no item, so the raw combo text is used
					// as the key.
					if (comboIdx == -1) {
						String freetext = combo.getText();
						p.setKey(freetext);
					}
					else {
						String item = combo.getItem(comboIdx);
						p.setKey(item);
					}
				}
				else if (value instanceof String) {
					p.setKey((String) value);
				}
				getViewer().refresh();
				// Tells the message manager the property editor changed, so the error state is
				// recomputed.
				manager.notifyChangeListeners(propertyEditor);
			}
		}
		
		/**
		 * Edits the value column; its choices depend on the property and on the relation's other
		 * properties.
		 */
		protected class RelPropValueEditingSupport extends RelPropEditingSupport {

			public RelPropValueEditingSupport(ColumnViewer viewer) {
				super(viewer);
			}
			
			@Override
			protected String getCurrent(IProperty p) {
				return p.getValue();
			}
			
			@Override
			protected List<String> getOptions(IProperty p) {
				return m.getOptions(p, relProxy.getProperties());
			}

			@Override
			protected void setValue(Object element, Object value) {
				currentElement = null;
				if (!IProperty.class.isAssignableFrom(element.getClass())) {
					return;
				}
				IProperty p = (IProperty) element;
				if (value instanceof Integer) {
					Integer comboIdx = (Integer) value;
					CCombo combo = (CCombo) comboEditor.getControl();
					if (comboIdx == -1) {
						String freetext = combo.getText();
						p.setValue(freetext);
					}
					else {
						String item = combo.getItem(comboIdx);
						p.setValue(item);
					}
					// A chosen value can bring in follow-up properties, which are inserted with
					// empty values right after the edited one in order; with [a, p, b] and results
					// [x, y] the list becomes [a, p, x, y, b].
					List<String> results = m.getResults(p, relProxy.getProperties());
					if ((results != null) && !results.isEmpty()) {
						int propIdx = relProxy.getProperties().indexOf(p);
						for (String result : results) {
							// New properties start with an empty value, so validate fails until
							// the user fills them in.
							relProxy.getProperties().add(++propIdx, new Property(result, ""));
						}
					}
				}
				else if (value instanceof String) {
					p.setValue((String) value);
				}
				getViewer().refresh();
				manager.notifyChangeListeners(propertyEditor);
			}
			
		}

		private final ChangeNotifier notifier;
        
		/**
		 * Supplies the dropdown names, value options and follow-up properties used by the two
		 * editing supports.
		 */
		IRelPropManager m = DiscourseUIPlugin.getDefault().getRelPropManager();
		
		public RelationPropertyEditor(Composite parent, int style,
				boolean useWorkingCopy) {
			super(parent, style, useWorkingCopy);
			notifier = new ChangeNotifier();
		}

		@Override
		public void setEditingSupport() {
			// keyColumn and valueColumn come from PropertyEditor; each gets its own support.
			keyColumn.setEditingSupport(new RelPropNameEditingSupport(getTableViewer()));
			valueColumn.setEditingSupport(new RelPropValueEditingSupport(getTableViewer()));
		}

		@Override
		protected IProperty makeNewProperty() {
			// Name and value of a newly added property are read from preferences, and
			// "defaultName" and the empty string are used when those are unset.
			String name = DiscourseUIPlugin.getDefault().getPluginPreferences().getString("NewRelationAttributeDefaultName");
        	if (StringUtils.isEmpty(name)) {
        		name = "defaultName";
        	}
        	String value = DiscourseUIPlugin.getDefault().getPluginPreferences().getString("NewRelationAttributeDefaultValue");
        	if (StringUtils.isEmpty(value)) {
        		value = "";
        	}
        	return new Property(name, value);
		}
		
		/**
		 * False with no input or when any property value is empty; an input with no properties is
		 * valid.
		 */
		public boolean validate() {
			if (getInput() == null) {
				return false;
			}
			for (IProperty p : getProperties()) {
				if(StringUtils.isEmpty(p.getValue())) return false;
			}
			return true;
		}

		@Override
		public String getMessage() {
			return validate() ? "" : "Property value not set";
		}

		@Override
		public int getMessageType() {
			return validate() ? IMessageProvider.NONE : IMessageProvider.ERROR;
		}
		
		//
		// supports change notifying message provider contract

		@Override
		public void notifyChangeListeners(Object source) {
			notifier.notifyChangeListeners(source);
		}

		@Override
		public void allowNotifications() {
			notifier.allowNotifications();
		}

		@Override
		public void suppressNotifications() {
			notifier.suppressNotifications();
		}

		@Override
		public void addChangeListener(ChangeListener listener) {
			notifier.addChangeListener(listener);
		}

		@Override
		public void removeChangeListener(ChangeListener listener) {
			notifier.removeChangeListener(listener);
		}
	}
	
	/**
	 * Order matters: the commit listener maps indices 0 to 3 to these entries, and updateControls
	 * appends one "Adjunct to" entry per additional argument after them.
	 */
	private static final String[] fixedOptions = {
		"New Argument",
		"Adjunct to Lexical Marker",
		"Adjunct to Argument 1",
		"Adjunct to Argument 2",
	};

	/**
	 * Listeners told by notifyPropertyChangeListeners with a "relation" event on each update.
	 */
	ListenerList pListeners = new ListenerList();

	/**
	 * Collects messages from the marker, the two argument models and the property editor; its
	 * worst type decides whether a relation can be created.
	 */
	MessageProviderManager manager;
	
	IStoryEditor editor;
	
	/**
	 * All four capture widgets, cleared together by clear().
	 */
	List<AnnotationWidget<?>> widgets = new ArrayList<AnnotationWidget<?>>(4);

	Combo addCombo;
	
	EditableRelationViewer viewer;
	RelationPropertyEditor propertyEditor;

	private final ChangeNotifier notifier;
	
	/**
	 * The relation under construction; every widget writes into it and the viewers display it.
	 */
	final RelationProxy relProxy;
	
	LexicalMarkerCaptureWidget<?> lmWidget;
	SegmentSetCaptureWidget<?> argOneWidget, argTwoWidget, addWidget;
	
	/**
	 * Toggles asking that a referent be made from the marker, argument one, argument two or the
	 * next added part.
	 */
	Button lmEntButton, oneEntButton, twoEntButton, adjEntButton;
	
	Button createButton;
	Button clearButton;
	
	Button removeButton;
	/**
	 * The Commit button, which adds the Additional segments to the part chosen in addCombo.
	 */
	Button captureButton;
	
	IPreferenceStore store;

    /**
     * Separator between token surfaces in captureSelection.
     */
    private static final String space = " ";
	
	public RelationCreatorWidget(Composite parent, int style, IStoryEditor editor) {
		super(parent, style);
		// A null editor is rejected at once, since nearly every method reads its story model.
		if(editor==null) throw new NullPointerException();
		this.editor = editor;
		this.notifier = new ChangeNotifier();
		// The instructions message, shown by the manager both first and whenever all its providers
		// are cleared.
		IMessageProvider message = new Message(DiscourseUIMessages.MSG_RelationCreatorInstructions, IMessageProvider.INFORMATION);
		this.manager = new MessageProviderManager(message, this);
		manager.setAllClearedMesage(message);
		JFaceColors.setColors(this, parent.getForeground(), 
				StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		// The proxy must exist before createControl, because updateControls reads it at the end of
		// building the controls.
		this.relProxy = new RelationProxy();
		relProxy.addChangeListener(this);
		manager.add(relProxy.lexMarker);
		createControl(this, style);
        store = DiscourseUIPlugin.getDefault().getPreferenceStore();
	}
	
	protected void createControl(Composite parent, int style) {
		// Three columns: the capture area, the relation tree and the property table.
		parent.setLayout(new GridLayout(3, false));
		createCaptureWidgets(parent);
		createEditors(parent);
		updateControls();
	}
	
	protected void createCaptureWidgets(Composite parent) {
		// NLS fills {0} with the label text, such as "Argument One is not set; ...".
		String errorMsg = "{0} is not set; it must be set before you can create a relation.";
		Composite widgetParent = new Composite(parent, SWT.NONE);
		widgetParent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Each row holds a label, a referent toggle and a capture widget spanning the last two
		// columns.
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		widgetParent.setLayout(layout);
		JFaceColors.setColors(widgetParent, parent.getForeground(), parent.getBackground());
		Label label = createWidgetLabel(widgetParent, "Lexical Marker");
		lmEntButton = createNewEntityButton(widgetParent);
		lmWidget = new LexicalMarkerCaptureWidget<ILexicalMarkerController>(widgetParent, SWT.NONE,
				new LexicalMarkerController(editor, "edu.mit.story.ui.annotation.target1"));
		// Changes to the marker's captured segments call stateChanged and so updateControls.
		lmWidget.getController().getModel().addChangeListener(this);
		widgets.add(lmWidget);
		lmWidget.setData("name", "edu.mit.story.ui.annotation.target1");
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, false);
		data.horizontalSpan = 2;
		lmWidget.setLayoutData(data);
		label = createWidgetLabel(widgetParent, "Argument One");
		oneEntButton = createNewEntityButton(widgetParent);
		argOneWidget = createWidget(widgetParent, "edu.mit.story.ui.annotation.target2", NLS.bind(errorMsg, label.getText()));
		label = createWidgetLabel(widgetParent, "Argument Two");
		twoEntButton = createNewEntityButton(widgetParent);
		argTwoWidget = createWidget(widgetParent, "edu.mit.story.ui.annotation.target3", NLS.bind(errorMsg, label.getText()));
		label = createWidgetLabel(widgetParent, "Additional");
		adjEntButton = createNewEntityButton(widgetParent);
		// A null message means an empty Additional widget never reports an error.
		addWidget = createWidget(widgetParent, "edu.mit.story.ui.annotation.target4", null);
		createLowerButtonGroup(widgetParent);
	}
	
	protected void createLowerButtonGroup(Composite widgetParent) {
		// An empty label spanning two columns lines the combo and buttons up under the capture
		// widgets.
		Label label = new Label(widgetParent, SWT.NONE);
		GridData data = new GridData(GridData.FILL, GridData.FILL, false, false);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		JFaceColors.setColors(label, widgetParent.getForeground(), widgetParent.getBackground());
		Composite comboGroup = new Composite(widgetParent, SWT.NONE);
		JFaceColors.setColors(comboGroup, widgetParent.getForeground(), widgetParent.getBackground());
		comboGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comboGroup.setLayout(layout);
		addCombo = new Combo(comboGroup, SWT.READ_ONLY);
		for (String fixedOption : fixedOptions) {
			addCombo.add(fixedOption);
		}
		// Starts on "New Argument" and stays disabled until the Additional widget holds segments.
		addCombo.select(0);
		addCombo.setEnabled(false);
		Button commitButton = new Button(comboGroup, SWT.READ_ONLY);
		captureButton = commitButton;
		commitButton.setText("Commit");
		commitButton.setEnabled(false);
		commitButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each case hands the Additional segments and the toggle state to the part chosen
				// in the combo; index 0 makes a new argument.
				IStoryData data = editor.getStoryModel().getData();
				int idx = addCombo.getSelectionIndex();
				switch (idx) {
					case 0:
						relProxy.addArgument(addWidget.getController().getModel().getSegments(), adjEntButton.getSelection(), data);
						break;
					case 1:
						relProxy.lexMarker.addAdjunct(addWidget.getController().getModel().getSegments(), adjEntButton.getSelection(), data);
						break;
					case 2:
						relProxy.argOne.addAdjunct(addWidget.getController().getModel().getSegments(), adjEntButton.getSelection(), data);
						break;
					case 3:
						relProxy.argTwo.addAdjunct(addWidget.getController().getModel().getSegments(), adjEntButton.getSelection(), data);
						break;
					default:
						// Indices past the fixed entries address additional arguments in order, so
						// index 4 is the first one.
						int addArgIdx = idx - fixedOptions.length;
						ArgumentProxy proxy = relProxy.getAdditionalArgs().get(addArgIdx);
						proxy.addAdjunct(addWidget.getController().getModel().getSegments(), adjEntButton.getSelection(), data);
						break;
				}
				// Emptying the Additional widget readies it for the next part.
				addWidget.getController().clear();
			}
			
		});
		Composite buttonGroup = new Composite(widgetParent, SWT.NONE);
		JFaceColors.setColors(buttonGroup, widgetParent.getForeground(), widgetParent.getBackground());
		buttonGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttonGroup.setLayout(layout);
		// A spacer label that takes the free width and pushes Create and Clear to the right.
		label = new Label(buttonGroup, SWT.NONE);
		data = new GridData(GridData.FILL, GridData.FILL, true, false);
		label.setLayoutData(data);
		JFaceColors.setColors(label, widgetParent.getForeground(), widgetParent.getBackground());
		createButton = new Button(buttonGroup, SWT.NONE);
		createButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				createRelation();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		clearButton = new Button(buttonGroup, SWT.NONE);
		clearButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clear();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}
	
	protected Label createWidgetLabel(Composite parent, String name) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		JFaceColors.setColors(label, parent.getForeground(), parent.getBackground());
		return label;
	}
	
	/**
	 * A capture widget spanning two columns; while it is empty its model gives the error message,
	 * if there is one.
	 */
	protected SegmentSetCaptureWidget<?> createWidget(Composite parent, String annoID, final String errMsg) {
		// The model reports errMsg as an error only while it is empty, so filling the widget
		// removes the message.
		SegmentSetModel model = new SegmentSetModel(TokenRep.getInstance(), editor.getStoryModel()) {
			@Override
			protected IMessageProvider calculateMessage() {
				return (errMsg != null && isCleared()) ? new Message(errMsg, IMessageProvider.ERROR) : Message.NO_MESSAGE;
			}
		};
		SegmentSetCaptureWidget<?> widget = new SegmentSetCaptureWidget<ISegmentSetController>(parent, SWT.NONE,
				new SegmentSetController(editor, annoID, model));
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, false);
		data.horizontalSpan = 2;
		widget.setLayoutData(data);
		// Registering the model lets its message count toward whether creation is allowed.
		manager.add(model);
		widgets.add(widget);
		return widget;
	}

	/**
	 * A toggle that starts disabled; updateControls enables it once its row's widget holds
	 * segments and reads its state into the proxy.
	 */
	protected Button createNewEntityButton(Composite parent) {
		Button newButton = new Button(parent, SWT.TOGGLE);
		newButton.setImage(DiscourseUIPlugin.getDefault().getImageRegistry().get("etool16/create_referent.gif"));
		newButton.setToolTipText("Create Entity");
		newButton.setEnabled(false);
		newButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selecting the toggle pushes its state into the proxy at once.
				updateControls();
			}
		});
		return newButton;
	}

	protected void createEditors(Composite parent) {
		viewer = new EditableRelationViewer(parent, SWT.BORDER, SWT.CENTER);
		viewer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		propertyEditor = new RelationPropertyEditor(parent, SWT.BORDER, false);
		// The editor works directly on relProxy's property list, not on a copy.
		propertyEditor.setInput(relProxy);
		propertyEditor.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Property edits call propertiesModified and so updateControls.
		propertyEditor.addPropertyModifyListener(this);
		manager.add(propertyEditor);
	}
	
	/**
	 * A full-width three-column composite whose only child is a zero-height spacer that takes the
	 * spare width.
	 */
	protected void createButtons(Composite parent) {
		Composite buttonGroup = new Composite(parent, SWT.NONE);
		JFaceColors.setColors(buttonGroup, parent.getForeground(), parent.getBackground());
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, false);
		data.horizontalSpan = 3;
		buttonGroup.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttonGroup.setLayout(layout);
		Composite midSpacer = new Composite(buttonGroup, SWT.NONE);
		data = new GridData(GridData.FILL, SWT.NONE, true, false);
		data.heightHint = 0;
		midSpacer.setLayoutData(data);
	}
	
	/**
	 * Opens the value cell (column 1) of the first property; does nothing when there are no
	 * properties.
	 */
	public void editProperties() {
		if (relProxy.getProperties().isEmpty()) {
			return;
		}
		// open the first property editor
		IProperty element = relProxy.getProperties().get(0);
		propertyEditor.getTableViewer().editElement(element, 1);
	}
	
	/**
	 * The relation being edited, or null when the panel creates a new one; it sets the button
	 * labels and is passed to the model edit.
	 */
	private IDesc descBeingEdited = null;
	
	public void editRelation(IDesc desc, IStoryData data) {
		// Clearing first discards whatever was captured before.
		clear();
		// A desc of another type leaves the panel in create mode with nothing loaded.
		descBeingEdited = RelationRep.getInstance().isType(desc) ? desc : null;
		if (descBeingEdited != null) {
			IRelation r = (IRelation) desc.getData();
			relProxy.getLexicalMarker().setType(r.getLexicalMarker().getType());
			// The implicit marker text is copied only for implicit markers.
			if (r.getLexicalMarker().isImplicit())
				relProxy.getLexicalMarker().setImplicitMarker(r.getLexicalMarker().getImplicitMarker());
			lmWidget.implicitButton.setSelection(r.getLexicalMarker().isImplicit());
			lmWidget.nullButton.setSelection(r.getLexicalMarker().isNull());
			lmWidget.getController().getModel().setSegments(r.getLexicalMarker().getSegments());
			// The stored relation must have at least two arguments, since both get(0) and get(1)
			// are read.
			argOneWidget.getController().getModel().setSegments(r.getArguments().get(0).getSegments());
			argTwoWidget.getController().getModel().setSegments(r.getArguments().get(1).getSegments());
			// copy all the creation panel stuff
			for (IAdjunct adj : r.getLexicalMarker().getAdjuncts()) {
				AdjunctProxy adjProxy = AdjunctProxy.convert(adj, data);
				relProxy.getLexicalMarker().adjuncts.add(adjProxy);
			}
			for (int i = 0; i < r.getArguments().size(); ++i) {
				IArgument arg = r.getArguments().get(i);
				ArgumentProxy proxy;
				if (i == 0) {
					proxy = relProxy.getArgumentOne();
				}
				else if (i == 1) {
					proxy = relProxy.getArgumentTwo();
				}
				else {
					// Arguments past the second go through addArgument, and the proxy just added
					// sits at i - 2 in the additional list, for example the third argument at
					// index 0.
					relProxy.addArgument(arg.getSegments(), false, data);
					proxy = relProxy.getAdditionalArgs().get(i - 2);
				}
				for (IAdjunct adj : arg.getAdjuncts()) {
					AdjunctProxy adjProxy = AdjunctProxy.convert(adj, data);
					proxy.adjuncts.add(adjProxy);
				}
			}
			relProxy.getProperties().clear();
			// The proxy's properties are replaced with the result of Property.copy of the stored
			// ones.
			relProxy.getProperties().addAll(Property.copy(r.getProperties()));
		}
		updateControls();
	}
	
	/**
	 * Whether the marker and both arguments are set and nothing reports an error.
	 */
	public boolean canCreateRelation() {
		// Needs both the proxy's own check and no error from any registered message provider.
		return relProxy.validate() && manager.getMessageType() != IMessageProvider.ERROR;
	}

	/**
	 * Adds the relation to the story, or saves the one being edited, makes referents of the parts
	 * marked so, and clears; false if the relation cannot be made yet.
	 */
	public boolean createRelation() {
		if (!canCreateRelation())
			return false;
		// The Relation is built from new Argument, Adjunct and LexicalMarker objects holding the
		// proxies' segments, types and properties.
		LexicalMarkerProxy lm = relProxy.getLexicalMarker();
		List<IArgument> args = new ArrayList<IArgument>();
		for (IArgument arg : relProxy.getArguments())
			args.add(new Argument(arg.getSegments(), copyAdjuncts(arg)));
		Relation relation = new Relation(new LexicalMarker(lm.getType(), lm.getImplicitMarker(), lm.getSegments(),
				copyAdjuncts(lm)), args, relProxy.getProperties());
		// One timing value is shared by the relation edit and every referent change made below.
		ITiming timing = new Timing("user", true);
		// descBeingEdited is null for a new relation and the edited desc otherwise.
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), RelationRep.getInstance(),
				relation.calculatePosition(), relation, timing, descBeingEdited);
		// Referents are made only when the story model supports the referent representation.
		if (editor.getStoryModel().supports(ReferentRep.getInstance())) {
			List<AdjunctProxy> parts = new ArrayList<AdjunctProxy>();
			// Each argument proxy also serves as an AdjunctProxy, so it is listed with its
			// adjuncts before the marker and the marker's adjuncts.
			for (IArgument arg : relProxy.getArguments()) {
				parts.add((AdjunctProxy) arg);
				parts.addAll(((ArgumentProxy) arg).adjuncts);
			}
			parts.add(lm);
			parts.addAll(lm.adjuncts);
			for (AdjunctProxy part : parts)
				if (part.shouldMakeReferent() && !part.getSegments().isEmpty())
					editor.getStoryModel().applyChange(this,
							new CreateReferentChange(null, Segment.extractSegmentDescriptions(part), timing), false);
		}
		// Clearing after the edit resets the panel to create mode.
		clear();
		return true;
	}

	/**
	 * Each copied Adjunct keeps only the segments of the original.
	 */
	private static List<IAdjunct> copyAdjuncts(IArgument arg) {
		List<IAdjunct> result = new ArrayList<IAdjunct>();
		for (IAdjunct adj : arg.getAdjuncts())
			result.add(new Adjunct(adj.getSegments()));
		return result;
	}
	
	public String captureSelection() {
		IHasPosition selection = editor.getSelectedRange();
		// Token descriptions overlapping the editor selection are joined into a string of their
		// surface forms.
		IDescSet allTokenDescs = editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance());
		// first see if anything is currently selected by open set
		IDescSet tokenDescs = allTokenDescs.openSet(selection);
		// The open set is tried first and the closed set only when the open set is empty; null is
		// returned when both are empty.
		if (tokenDescs.isEmpty()) {
			// if nothing's selected, see if we can add the selection
			tokenDescs = allTokenDescs.closedSet(selection);
		}
		if (tokenDescs.isEmpty()) {
			// still no tokens included
			return null;
		}
		StringBuffer result = new StringBuffer();
		Iterator<IDesc> i = tokenDescs.iterator();
		while(i.hasNext()) {
			IToken token = (IToken) i.next().getData();
			result.append(token.getSurface());
			// A space goes between tokens but not after the last, so "the" and "cat" give "the
			// cat".
			if (i.hasNext()) result.append(space);
		}
		return result.toString();
	}

	public void clear() {
		// Reset first so updateControls shows "Create" and "Clear" again.
		descBeingEdited = null;
		for (AnnotationWidget<?> widget : widgets)
			((ISegmentSetController) widget.getController()).clear();
		// Resets every referent toggle plus the marker's implicit and null buttons.
		for (Button button : new Button[] { lmEntButton, oneEntButton, twoEntButton, adjEntButton, lmWidget.implicitButton,
				lmWidget.nullButton })
			button.setSelection(false);
		relProxy.clear();
		// The viewers drop their input; updateControls gives them the cleared relation again.
		viewer.setInput(null);
		propertyEditor.setInput(null);
		updateControls();
	}

	@Override
	public boolean isCleared() {
		// Cleared only when no existing relation is loaded, the property editor is empty and the
		// proxy holds nothing.
		boolean result = (descBeingEdited == null); // true if we're not editing an existing description
		result &= propertyEditor.isCleared();
		result &= !relProxy.isSet();
		return result;
	}

	public void showAll() {
		// do nothing
	}

	public void hideAll() {
		// do nothing
	}

	public boolean isShowingAll() {
		return false;
	}

	public boolean isHidingAll() {
		return false;
	}
	
	// implementation of IMessageProvider contract

	public void setMessage(String msg, int type) {
		// cannot set message explicitly
	}

	@Override
	public String getMessage() {
		return manager.getMessage();
	}

	@Override
	public int getMessageType() {
		return manager.getMessageType();
	}
	
	// implementation of IPropertyChangeListener contract

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	}
	
	// implementation of ChangeListener contract

	@Override
	public void stateChanged(ChangeEvent event) {
		updateControls();
	}
	
	// implementation of ChangeNotifier contract

	public void notifyChangeListeners(Object source) {
		notifier.notifyChangeListeners(source);
	}

	public void addChangeListener(ChangeListener listener) {
		notifier.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		notifier.removeChangeListener(listener);
	}

	public void allowNotifications() {
		notifier.allowNotifications();
	}

	public void suppressNotifications() {
		notifier.suppressNotifications();
	}
	
	// implementation of IPropertyModifyListener contract

	@Override
	public void propertiesModified(PropertyModifyEvent e) {
		updateControls();
	}
	
	public void removeAnnotations() {
	}
	
	/**
	 * Gives the relation the captured tokens and the referent toggles, brings the controls up to
	 * date and tells the listeners.
	 */
	protected void updateControls() {
		// Returns early while the editors are not yet built or after disposal.
		if (viewer == null || propertyEditor == null || isDisposed())
			return;
		// clear drops the inputs
		if (propertyEditor.getInput() != relProxy)
			propertyEditor.setInput(relProxy);
		if (viewer.getTreeViewer().getInput() != relProxy)
			viewer.setInput(relProxy);
		IStoryData data = editor.getStoryModel().getData();
		// Segments are copied only for an explicit marker.
		if (relProxy.lexMarker.isExplicit())
			relProxy.lexMarker.setSegments(lmWidget.getController().getModel().getSegments(), data);
		relProxy.argOne.setSegments(argOneWidget.getController().getModel().getSegments(), data);
		relProxy.argTwo.setSegments(argTwoWidget.getController().getModel().getSegments(), data);
		relProxy.lexMarker.setMakeReferent(lmEntButton.getSelection());
		relProxy.argOne.setMakeReferent(oneEntButton.getSelection());
		relProxy.argTwo.setMakeReferent(twoEntButton.getSelection());
		// one adjunct option for each additional argument
		int options = fixedOptions.length + relProxy.getAdditionalArgs().size();
		// The list is rebuilt from the fixed entries, and the selection goes back to index 0, only
		// when the count changed.
		if (addCombo.getItemCount() != options) {
			addCombo.remove(fixedOptions.length, addCombo.getItemCount() - 1);
			for (ArgumentProxy arg : relProxy.getAdditionalArgs())
				addCombo.add("Adjunct to " + arg.getName());
			addCombo.select(0);
		}
		// The combo, Commit button and Additional toggle work only while the Additional widget
		// holds segments.
		boolean adding = !addWidget.getController().getModel().isCleared();
		addCombo.setEnabled(adding);
		captureButton.setEnabled(adding);
		adjEntButton.setEnabled(adding);
		lmEntButton.setEnabled(!lmWidget.getController().getModel().isCleared());
		oneEntButton.setEnabled(!argOneWidget.getController().getModel().isCleared());
		twoEntButton.setEnabled(!argTwoWidget.getController().getModel().isCleared());
		// "Save" and "Cancel" show while an existing relation is loaded.
		createButton.setText(descBeingEdited == null ? "Create" : "Save");
		createButton.setEnabled(canCreateRelation());
		clearButton.setText(descBeingEdited == null ? "Clear" : "Cancel");
		// The parent is laid out again because the button labels can change width.
		createButton.getParent().layout();
		viewer.refresh();
		propertyEditor.refresh();
		// Change listeners and property change listeners are both told on every update.
		notifyChangeListeners(this);
		notifyPropertyChangeListeners(new PropertyChangeEvent(this, "relation", null, null));
	}
	
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		pListeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		pListeners.remove(listener);
	}

	/**
	 * ListenerList returns its listeners as an array, so the list can change during the loop.
	 */
	protected void notifyPropertyChangeListeners(PropertyChangeEvent event) {
		for (Object listener : pListeners.getListeners()) {
			((IPropertyChangeListener) listener).propertyChange(event);
		}
	}

	public LexicalMarkerCaptureWidget<?> getLexicalMarkerWidget() {
		return lmWidget;
	}

	public SegmentSetCaptureWidget<?> getArgumentOneWidget() {
		return argOneWidget;
	}

	public SegmentSetCaptureWidget<?> getArgumentTwoWidget() {
		return argTwoWidget;
	}

	public SegmentSetCaptureWidget<?> getAdditionalWidget() {
		return addWidget;
	}
	
	/**
	 * Captures the tokens of the lexical marker and sets the type of the relation's marker.
	 */
	protected class LexicalMarkerController extends SegmentSetController implements ILexicalMarkerController {

		public LexicalMarkerController(IStoryEditor editor, String annotationType) {
			super(editor, annotationType);
		}

		public void setType(ILexicalMarker.Type type, String implicitMarker) {
			relProxy.lexMarker.setType(type);
			relProxy.lexMarker.setImplicitMarker(implicitMarker);
		}
	}

	/**
	 * A list of properties that counts as cleared when empty.
	 */
	protected class HasProperties implements IHasProperties, IClearable {
		
		private final List<IProperty> props = new ArrayList<IProperty>();

		public List<IProperty> getProperties() {
			return props;
		}

		public void clear() {
			props.clear();
		}

		public boolean isCleared() {
			return props.isEmpty();
		}
	}
	
	/**
	 * Holds a control and a widget, plus the widget as a LexicalMarkerCaptureWidget when it is
	 * one; propertyChange takes no action.
	 */
	protected class ClearSynchronizer implements IPropertyChangeListener {
		
		Control control;
		AnnotationWidget<?> widget;
		LexicalMarkerCaptureWidget<?> markerWidget;
		
		public ClearSynchronizer(Control control, AnnotationWidget<?> widget) {
			this.control = control;
			this.widget = widget;
			// markerWidget is null unless the widget is a LexicalMarkerCaptureWidget.
			this.markerWidget = (widget instanceof LexicalMarkerCaptureWidget)
					? (LexicalMarkerCaptureWidget<?>) widget : null;
		}

		public void propertyChange(PropertyChangeEvent event) {
		}
	}
	
	/**
	 * A relation tree with a context menu holding Delete and Toggle Make Referent actions.
	 */
	protected class EditableRelationViewer extends RelationViewer {
		
		IAction deleteAction;
		IAction toggleAction;
		
		public EditableRelationViewer(Composite parent, int style, int alignment) {
			super(parent, style, alignment);
		}
		
		@Override
		protected TreeViewer createTreeViewer(Composite parent) {
			TreeViewer viewer = super.createTreeViewer(parent);
			deleteAction = new DeleteRelationPartAction();
			deleteAction.setEnabled(false);
			toggleAction = new ToggleMakeReferentAction();
			toggleAction.setEnabled(false);
			// Both actions are enabled only for one selected part other than the marker and the
			// two main arguments.
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					ISelection s = event.getSelection();
					AdjunctProxy a = SelectionUtils.extractSingle(s, AdjunctProxy.class);
					boolean enable = a != null;
					if(a == relProxy.getLexicalMarker()) enable = false;
					if(a == relProxy.getArgumentOne()) enable = false;
					if(a == relProxy.getArgumentTwo()) enable = false;
					// The null checks cover selection events fired before the actions exist.
					if(null != deleteAction) deleteAction.setEnabled(enable);
					if(null != toggleAction) toggleAction.setEnabled(enable);
					
				}
			});
			// Both actions go into one "group.edit" group of the tree's context menu.
			MenuManager m = new MenuManager();
		    m.add(new Separator("group.edit"));
		    m.appendToGroup("group.edit", deleteAction);
		    m.appendToGroup("group.edit", toggleAction);
		    viewer.getTree().setMenu(m.createContextMenu(viewer.getTree()));
			return viewer;
		}

		protected class ToggleMakeReferentAction extends ResourceAction2 {

			public ToggleMakeReferentAction() {
				super(DiscourseUIMessages.getBundle(), DiscourseUIMessages.ACTION_ToggleMakeReferent_prefix);
			}

			@Override
			public void run() {
				ISelection s = getTreeViewer().getSelection();
				AdjunctProxy target = SelectionUtils.extractSingle(s, AdjunctProxy.class);
				if (target == null) {
					return;
				}
				// Flips the part's referent flag, and updateControls refreshes the tree.
				target.setMakeReferent(!target.shouldMakeReferent());
				updateControls();
			}
			
		}
		
		protected class DeleteRelationPartAction extends DeleteAction {
			
			/**
			 * Deletes the selected part, found by identity; the marker and the two main arguments
			 * are never removed.
			 */
			protected void doDelete() {
				ISelection s = getTreeViewer().getSelection();
				IAdjunct target = SelectionUtils.extractSingle(s, IAdjunct.class);
				if (target == null) {
					return;
				}
				if (target == relProxy.lexMarker) {
					return;
				}
				if (target == relProxy.argOne) {
					return;
				}
				if (target == relProxy.argTwo) {
					return;
				}
				// Parts are searched in order: marker adjuncts, argument one adjuncts, argument
				// two adjuncts, then each additional argument and its adjuncts; searching stops at
				// the first match.
				boolean looking = true;
				// probably there's a better way to do some of this with generics...
				if (looking) {
					Iterator<? extends IAdjunct> i = relProxy.lexMarker.adjuncts.iterator();
					while (i.hasNext()) {
						if (target == i.next()) {
							i.remove();
							looking = false;
							break;
						}
					}
				}
				if (looking) {
					Iterator<? extends IAdjunct> i = relProxy.argOne.adjuncts.iterator();
					while (i.hasNext()) {
						if (target == i.next()) {
							i.remove();
							looking = false;
							break;
						}
					}
				}
				if (looking) {
					Iterator<AdjunctProxy> i = relProxy.argTwo.adjuncts.iterator();
					while (i.hasNext()) {
						if (target == i.next()) {
							i.remove();
							looking = false;
							break;
						}
					}
				}
				if (looking) {
					Iterator<ArgumentProxy> i = relProxy.additionalArgs.iterator();
					while (i.hasNext()) {
						ArgumentProxy arg = i.next();
						// An additional argument is removed together with its adjuncts.
						if (arg == target) {
							i.remove();
							looking = false;
							break;
						}
						Iterator<? extends IAdjunct> j = arg.adjuncts.iterator();
						while (j.hasNext()) {
							if (target == j.next()) {
								j.remove();
								looking = false;
								break;
							}
						}						
					}
				}
				// Refreshes the tree, the adjunct combo and the create state after removal.
				updateControls();
			}
			
		}
		
	}
	
}
