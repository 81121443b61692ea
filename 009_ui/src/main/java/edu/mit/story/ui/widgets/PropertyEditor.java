/*
 * Editable table of an input's key/value properties, built on the read-only viewer it extends.
 * Name and value cells open text editors that write straight into each Property, and Tab moves
 * from name to value and then to the next row's name. A context menu offers new, delete and clear.
 * Each of these, every new list and every selection change calls updateActions, so enabled states
 * follow the list and the selection. Structural changes close any open editor first, refresh the
 * table, then report the added or removed properties to registered IPropertyModifyListeners.
 */
package edu.mit.story.ui.widgets;

import edu.mit.story.core.property.IHasProperties;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.IPropertyModifyListener;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.property.PropertyModifyEvent;
import edu.mit.story.core.util.IClearable;
import edu.mit.story.core.util.IHasUpdate;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.ResourceAction2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;

public class PropertyEditor<T extends IHasProperties> extends PropertyViewer<T> implements IClearable {

	/**
	 * When true, setListInternal hands the table the list returned by Property.copy instead of the
	 * input's own list.
	 */
	boolean useWorkingCopy;
	/**
	 * Filled by createActions during the superclass constructor; it has no initializer, so that
	 * value survives this class's field initialization.
	 */
	List<IHasUpdate> actions;
	ListenerList listeners = new ListenerList();
	
	public PropertyEditor(Composite parent, int style) {
		this(parent, style, false);
	}
	
	public PropertyEditor(Composite parent, int style, boolean useWorkingCopy) {
		super(parent, style);
		this.useWorkingCopy = useWorkingCopy;
	}
	
	/**
	 * Reached from PropertyViewer's constructor through createControl; keyColumn and valueColumn
	 * exist only after super.createTableViewer, so editing support is attached after it.
	 */
	protected TableViewer createTableViewer(Composite parent) {
		TableViewer viewer = super.createTableViewer(parent);
		setEditingSupport();
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Delete's enabled state depends on the selection, so every selection change
				// re-evaluates all actions.
				updateActions();
			}
		});
		return viewer;
	}
	
	public void setEditingSupport() {
		keyColumn.setEditingSupport(new DefaultKeyEditingSupport(getTableViewer()));
		valueColumn.setEditingSupport(new DefaultValueEditingSupport(getTableViewer()));
	}

	/**
	 * Runs inside the PropertyViewer constructor, after the table exists but before this
	 * constructor stores useWorkingCopy and before the listeners initializer runs.
	 */
	@Override
	public void createActions() {
		actions = new ArrayList<IHasUpdate>(2);
		
		MenuManager m = new MenuManager();	

		ResourceAction2 action = new NewPropertyAction();
		m.add(action);
		actions.add(action);
		
		action = new DeletePropertyAction();
		m.add(action);
		actions.add(action);
		
		action = new ClearAction();
		m.add(action);
		actions.add(action);
		
		// The same three actions go into the context menu and into actions, which updateActions
		// walks.
		tableViewer.getTable().setMenu(m.createContextMenu(tableViewer.getTable()));
		
		// No input is set yet, so properties is null and all three actions start disabled.
		updateActions();
	}

	@Override
	protected void setElementInternal(T element) {
		// An open editor still points at a row of the old list, so it is closed before the input
		// changes.
		forceFinishEditing();
		super.setElementInternal(element);
	}
	
	@Override
	protected void setListInternal(List<IProperty> newProperties) {
		// A null list is passed on as is; with useWorkingCopy, the table and the actions hold the
		// list Property.copy returns rather than the input's list.
		if (newProperties != null && useWorkingCopy) {
			newProperties = Property.copy(newProperties);
		}

		super.setListInternal(newProperties);
		
		// Enabled states depend on whether a list is present and non-empty, so they are recomputed
		// for the new list.
		updateActions();
	}
	
	public void forceFinishEditing() {
		// Closes an editor opened through EditingSupport, without applying its value.
		this.getTableViewer().cancelEditing();
		CellEditor[] editors = this.getTableViewer().getCellEditors();
		// A null array means the viewer holds no cell editor array, so only the cancel above
		// applies.
		if (editors == null) {
			return;
		}
		for (CellEditor editor : editors) {
			if (editor != null) {
				editor.deactivate();
			}
		}
	}
	
	/**
	 * NewPropertyAction appends whatever this returns; here it is a fresh Property with a fixed
	 * placeholder name and value on each call.
	 */
	protected IProperty makeNewProperty() {
		return new Property("name", "value");
	}
	
	protected void updateActions() {
		// Requires createActions to have filled actions; that happens in the constructor, before
		// any input or selection event.
		for (IHasUpdate action : actions) {
			action.update();
		}
	}
	
	public void clear() {
		forceFinishEditing();
		
		// The snapshot is taken before clearing so the event can still name every removed
		// property: a list of 3 yields an event holding those 3 while the table shows none. A
		// non-null list is required; ClearAction is enabled only when it is non-empty.
		List<IProperty> all = new ArrayList<IProperty>(properties);
		properties.clear();
		
		refresh();

		notifyModifyListeners(new PropertyModifyEvent(all, false));
		
		updateActions();
	}

	public boolean isCleared() {
		// True only when the list is empty and no cell editor returned by getCellEditors is
		// active; an empty list with such an editor still open gives false.
		if (!properties.isEmpty()) {
			return false;
		}
		
		CellEditor[] editors = this.getTableViewer().getCellEditors();
		if (editors != null) {
			for (CellEditor editor : editors) {
				if (editor != null && editor.isActivated()) {
					return false;
				}
			}
			
			return true;
		}
		
		return true;
	}

	public void addPropertyModifyListener(IPropertyModifyListener listener) {
		// A null listener is ignored, and ListenerList ignores a listener that is already
		// registered.
		if(listener == null)
			return;
		listeners.add(listener);
	}

	public void removePropertyModifyListener(IPropertyModifyListener listener) {
		if(listener == null)
			return;
		listeners.remove(listener);
	}

	protected void notifyModifyListeners(PropertyModifyEvent e) {
		// Returns early when nothing is registered; otherwise each registered listener receives
		// the same event object.
		if (listeners.getListeners().length == 0)
			return;
		for (Object listener : listeners.getListeners()) {
			((IPropertyModifyListener)listener).propertiesModified(e);
		}
	}
	
	
	protected class NewPropertyAction extends ResourceAction2 {
		public NewPropertyAction() {
			super(StoryUIMessages.getBundle(), StoryUIMessages.ACTION_NewProperty_prefix);
		}
		
		public void run() {
			// Closes any open editor before the list changes under it.
			forceFinishEditing();
			
			IProperty newProperty = makeNewProperty();
			// The property is appended, so it shows as the last row after refresh.
			properties.add(newProperty);
			
			refresh();
			
			notifyModifyListeners(new PropertyModifyEvent(null, newProperty));
			
			updateActions();
		}
		
		@Override
		public void update() {
			// Enabled whenever an input list is present, even an empty one.
			setEnabled(properties != null);
		}
	}
	
	protected class DeletePropertyAction extends DeleteAction {
		
		protected void doDelete() {
			forceFinishEditing();
			
			// Only IProperty elements are taken from the selection; removeAll then drops every
			// list entry equal to one of them.
			List<IProperty> props = SelectionUtils.extractAll(getTableViewer().getSelection(), IProperty.class);
			properties.removeAll(props);
			
			refresh();
			
			notifyModifyListeners(new PropertyModifyEvent(props, false));
		}
		
		@Override
		public void update() {
			ISelection selection = getTableViewer().getSelection();
			// Needs both an input list and a non-empty selection.
			setEnabled(properties != null && selection != null && !selection.isEmpty());
		}
	}
	
	protected class ClearAction extends ResourceAction2 {

		public ClearAction() {
			super(StoryUIMessages.getBundle(), StoryUIMessages.ACTION_Clear_prefix);
		}

		@Override
		public void run() {
			clear();
		}

		@Override
		public void update() {
			// Disabled with no list or with an empty one, so this action never reaches clear()
			// without a list.
			setEnabled(properties != null && !properties.isEmpty());
		}
	}
	
	/**
	 * Edits column 2 (Value) with one shared text editor and records which row that editor is
	 * editing.
	 */
	protected class DefaultValueEditingSupport extends EditingSupport {

		/**
		 * Set by getValue when the editor opens and reset by setValue on commit; the Tab handler
		 * acts only while it is set.
		 */
		private Object currentElement;
		private final CellEditor ce;
		
		public DefaultValueEditingSupport(ColumnViewer viewer) {
			super(viewer);
			
			ce = new TextCellEditor((Composite)viewer.getControl());
			
			// Tab commits the value and moves on to the name cell of the next row
			ce.getControl().addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent e) {
					if (currentElement == null || e.character != '\t') {
						return;
					}

					// setValue resets currentElement, so the row is saved first for the index
					// lookup below.
					Object element = currentElement;
					Object value = ce.getValue();
					setValue(currentElement, value);

					ce.deactivate();
					
					List<IProperty> ps = getProperties();
					int i = ps.indexOf(element);
					// With 3 rows, Tab on row 0 gives i = 1 and opens row 1's name cell. On row 2,
					// i becomes 3, equal to the size, so the handler returns and leaves e.doit
					// unchanged for SWT's own traversal.
					i++;
					
					if (i < 0 || i == ps.size()) {
						return;
					}

					// Column 1 is Name in PropertyViewer's column order; clearing doit keeps SWT
					// from also moving focus.
					getTableViewer().editElement(ps.get(i), 1);
					e.doit = false;
				}
			});
		}
		
		protected boolean canEdit(Object element) {
			return true;
		}
		
		protected CellEditor getCellEditor(Object element) {
			return ce;
		}
		
		protected Object getValue(Object element) {
			currentElement = element;
			return element instanceof Property ? ((Property)element).getValue() : null;
		}
		
		protected void setValue(Object element, Object value) {
			currentElement = null;
			
			// Anything other than a Property with a String value is ignored; the currentElement
			// reset above happens either way.
			if ( !(element instanceof Property) || !(value instanceof String) ) {
				return;
			}
			
			Property property = (Property)element;
			String newValue = (String)value;
			
			property.setValue(newValue);
			
			getViewer().refresh();
		}
	}
	
	/**
	 * Same pattern as the value support, applied to column 1 (Name) and Property keys.
	 */
	protected class DefaultKeyEditingSupport extends EditingSupport {

		private final CellEditor ce;
		
		private Object currentElement;
		
		public DefaultKeyEditingSupport(ColumnViewer viewer) {
			super(viewer);
			
			ce = new TextCellEditor((Composite)viewer.getControl());
			
			// Tab commits the name and moves on to the value cell of the same row
			ce.getControl().addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent e) {
					if (currentElement != null && e.character == '\t') {
						Object value = ce.getValue();
						Object element = currentElement;
						setValue(currentElement, value);
						ce.deactivate();
						// Column 2 is Value, so Tab moves from name to value on the same row;
						// doit=false stops SWT's own traversal.
						getTableViewer().editElement(element, 2);
						e.doit = false;
					}
				}
			});
		}
		
		protected boolean canEdit(Object element) {
			return true;
		}
		
		protected CellEditor getCellEditor(Object element) {
			return ce;
		}
		
		protected Object getValue(Object element) {
			currentElement = element;
			return element instanceof Property ? ((Property)element).getKey() : null;
		}
		
		protected void setValue(Object element, Object value) {
			currentElement = null;
			
			if ( !(element instanceof Property) || !(value instanceof String) ) {
				return;
			}
			
			Property property = (Property)element;
			String newValue = (String)value;
			
			property.setKey(newValue);
			
			getViewer().refresh();
		}
	}

}
