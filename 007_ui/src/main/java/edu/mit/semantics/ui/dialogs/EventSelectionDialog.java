/*
 * Shows a filterable Eclipse selection dialog over the events of a story editor's model and
 * returns the chosen event's descriptor. The dialog framework calls createFilter for each typed
 * pattern, then fillContentProvider, which pushes every element from EventContentProvider into the
 * target list, where EventFilter keeps those whose names or token texts match. Items are sorted by
 * PositionComparator and named by their event tokens. The static open methods fill in a default
 * title and message, block until the dialog closes, and return the first selected item or null.
 */
package edu.mit.semantics.ui.dialogs;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.content.EventContentProvider;
import edu.mit.semantics.ui.label.EventLabelProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.util.IHasDisplayText;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class EventSelectionDialog extends FilteredItemsSelectionDialog {
	
	/**
	 * The class's canonical name keys this dialog's own section in the plugin's dialog settings.
	 */
	private static final String DIALOG_SETTINGS = EventSelectionDialog.class.getCanonicalName();
	
	private IStoryEditor editor;
	private IStructuredContentProvider dialogCP;
	
	/**
	 * A null editor is rejected at once because fillContentProvider and the content and label
	 * providers all read from it.
	 */
	public EventSelectionDialog(Shell parent, IStoryEditor editor) {
		super(parent);
		if (editor == null) {
			throw new NullPointerException();
		}
		this.editor = editor;
		this.dialogCP = new EventContentProvider(editor);
		setListLabelProvider(new EventLabelProvider(editor));
		// The single-character wildcard lets the list fill on open: EventFilter turns it into
		// "*?", which matches any event whose text has at least one character.
		setInitialPattern("?");
	}

	@Override
	protected ItemsFilter createFilter() {
		return new EventFilter();
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider targetCP, ItemsFilter itemsFilter,
			IProgressMonitor pm) throws CoreException {
		// Every element is offered to targetCP; the framework applies itemsFilter during add, so
		// nothing is filtered here.
		Object[] elements = dialogCP.getElements(editor.getStoryModel());
		pm.beginTask("Searching...", elements.length);
		for (Object element : elements) {
			targetCP.add(element, itemsFilter);
			pm.worked(1);
		}
		pm.done();
	}
	
	@Override
	public String getElementName(Object item) {
		// Items are assumed to be IDesc objects whose data is an IEvent; any other item fails with
		// a ClassCastException.
		IDesc d = (IDesc) item;
		IEvent e = (IEvent) d.getData();
		return e.getEventTokens().getDisplayText();
	}

	@Override
	protected Comparator getItemsComparator() {
		return PositionComparator.getInstance();
	}

	@Override
	protected IStatus validateItem(Object item) {
		return Status.OK_STATUS;
	}
	
	@Override
	protected IDialogSettings getDialogSettings() {
		// The section is created on first use and then reused, so stored dialog state lasts
		// between openings.
		IDialogSettings settings = SemanticsUIPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS);
		if (settings == null) {
			settings = SemanticsUIPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS);
		}
		return settings;
	}
	
	@Override
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	protected class EventFilter extends ItemsFilter {
		public EventFilter() {
			super();
			// Prefixing "*" means the typed text need not match from the start: typing "run"
			// becomes "*run" and can match "will run".
			String pattern = patternMatcher.getPattern();
			if (!pattern.startsWith("*")) {
				patternMatcher.setPattern("*" + pattern);
			}
		}

		@Override
		public boolean isConsistentItem(Object item) {
			// Returning false tells the framework that no item is consistent with this filter.
			return false;
		}

		@Override
		public boolean matchItem(Object item) {
			if (item instanceof IDesc) {
				return matchDesc((IDesc) item);
			}
			return false;
		}
		
		/**
		 * The event class, tense and aspect names are tried first, then the token segments; the
		 * first match returns true, and descriptors of any other type never match.
		 */
		protected boolean matchDesc(IDesc desc) {
			if (!EventRep.getInstance().isType(desc)) {
				return false;
			}
			IEvent event = (IEvent) desc.getData();
			
			List<IHasName> names = new LinkedList<IHasName>();
			names.add(event.getEventClass());
			names.add(event.getTense());
			names.add(event.getAspect());
			for (IHasName name : names) {
				if (matches(name.getName())) {
					return true;
				}
			}
			
			List<IHasDisplayText> segs = new LinkedList<IHasDisplayText>();
			segs.add(event.getEventTokens());
			segs.add(event.getHeadTokens());
			segs.add(event.getCardinalityTokens());
			segs.add(event.getPolarityTokens());
			segs.add(event.getModalityTokens());
			for (IHasDisplayText seg : segs) {
				// Token segments may be absent, so a null segment is skipped rather than matched.
				if (seg == null) {
					continue;
				}
				if (matches(seg.getDisplayText())) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	public static IDesc open(IStoryEditor editor) {
		return open(editor, null);
	}
	
	public static IDesc open(IStoryEditor editor, String title) {
		return open(editor, title, null);
	}
	
	public static IDesc open(
			IStoryEditor editor, 
			String title, 
			String message) {
		if (title == null) {
			title = "Select Event";
		}
		if (message == null) {
			message = "Select the appropriate event";
		}
		EventSelectionDialog dialog = new EventSelectionDialog(editor.getSite().getShell(), editor);
		dialog.setBlockOnOpen(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.open();
		// The result is null or empty when nothing was chosen, and both cases return null.
		Object[] result = dialog.getResult();
		if (result == null) {
			return null;
		}
		if (result.length == 0) {
			return null;
		}
		return (IDesc) result[0];
	}
}
