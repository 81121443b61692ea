/*
 * Lets the user pick one referring-expression description from the story shown in an editor, built
 * on the Eclipse filtered items selection dialog. The static open methods build the dialog, fill
 * in a default title and message, store an optional text position in the selection field and
 * return the first chosen description, or null. fillContentProvider feeds every
 * referring-expression description to the base dialog, and RefExpFilter, made anew through
 * createFilter, keeps those whose display text matches the typed pattern and whose position fits
 * the chosen FilterType. The selection and initialFilterType fields must be set before the dialog
 * opens, since createDialogArea and each new filter read them.
 */
package edu.mit.discourse.ui.dialogs;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.label.RefExpLabelProvider;
import edu.mit.story.core.desc.DescComparator;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.RadioButtonEnumGroup;

import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class RefExpSelectionDialog
extends FilteredItemsSelectionDialog
{
	/**
	 * Constants are declared from narrowest to widest result set: OVERLAP, then NEARBY, then ALL.
	 * isSubFilter compares their ordinals, so reordering them changes filter reuse.
	 */
	protected enum FilterType
	implements IHasName
	{
		OVERLAP("Show overlaps"),
		NEARBY("Show nearby"),
		ALL("Show all");

		private final String name;

		private FilterType(String name) {
			// A blank name is rejected, so every radio button gets a visible label.
			if (name.trim().length() == 0) {
				throw new IllegalArgumentException();
			}
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	// =================================================================================
	// STATIC FIELDS

	private static final String DIALOG_SETTINGS =
		RefExpSelectionDialog.class.getCanonicalName();


	// =================================================================================
	// INSTANCE FIELDS

	private IStoryEditor editor;
	private ILabelProvider labelProvider;
	/**
	 * Position the OVERLAP and NEARBY filters test against; null means no position was given.
	 */
	private IHasPosition selection;

	/**
	 * Starts as OVERLAP and is switched to ALL by open when no position is passed.
	 */
	private FilterType initialFilterType;
	protected RadioButtonEnumGroup<FilterType> filterTypeGroup;

	// =================================================================================
	// CTORS

	public RefExpSelectionDialog(Shell parent, IStoryEditor editor) {
		super(parent);
		this.selection = null;
		this.initialFilterType = FilterType.OVERLAP;

		if (editor == null) {
			throw new NullPointerException();
		}

		this.editor = editor;
		// The same label provider supplies both the list text and getElementName, so names and
		// list entries agree.
		this.labelProvider = new RefExpLabelProvider(editor);

		setListLabelProvider(labelProvider);
		// RefExpFilter prefixes a "*" to any pattern that lacks one, so this starting pattern
		// becomes "*?".
		setInitialPattern("?");
	}

	// =================================================================================
	// UI ELEMENTS

	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		// Depends on the base dialog's widget layout: the header is the first child of the first
		// child of the dialog area, and the radio buttons are added there.
		Composite control = (Composite) dialogArea.getChildren()[0];
		Composite header = (Composite) control.getChildren()[0];

		filterTypeGroup = new RadioButtonEnumGroup<FilterType>(FilterType.class);
		filterTypeGroup.createComposite(header, SWT.NONE);

		filterTypeGroup.setValue(initialFilterType);

		// Without a position, OVERLAP and NEARBY have nothing to compare against, so the radio
		// buttons are disabled.
		filterTypeGroup.setEnabled(selection != null);

		filterTypeGroup.setValue(initialFilterType);
		filterTypeGroup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// applyFilter has the base dialog call createFilter again, and the new
				// RefExpFilter reads the radio group's current value.
				applyFilter();
			}
		});

		return dialogArea;
	}

	// =================================================================================
	// FilteredItemsSelectionDialog

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#createFilter()
	 */
	protected ItemsFilter createFilter() {
		return new RefExpFilter();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#fillContentProvider(
	 *     org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.AbstractContentProvider,
	 *     org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter,
	 *     org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void fillContentProvider(
			AbstractContentProvider targetCP,
			ItemsFilter itemsFilter,
			IProgressMonitor pm)
			throws CoreException
	{
		// Every referring-expression description is added; the filter passed with each add decides
		// what is shown.
		IDescSet ds = editor.getStoryModel().getData().getDescriptions(RefExpRep.getInstance());
		pm.beginTask("Searching...", ds.size());
		for (IDesc d : ds) {
			targetCP.add(d, itemsFilter);
			pm.worked(1);
		}
		pm.done();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#getElementName(java.lang.Object)
	 */
	public String getElementName(Object item) {
		return labelProvider.getText(item);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#validateItem(java.lang.Object)
	 */
	protected IStatus validateItem(Object item) {
		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#getItemsComparator()
	 */
	protected Comparator getItemsComparator() {
		return DescComparator.getInstance();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.TrayDialog#getDialogSettings()
	 */
	protected IDialogSettings getDialogSettings() {
		// Settings live in a section named after this class, created the first time it is missing,
		// so later openings reuse it.
		IDialogSettings settings =
			DiscourseUIPlugin.getDefault()
			.getDialogSettings()
			.getSection(DIALOG_SETTINGS);

		if (settings == null) {
			settings =
				DiscourseUIPlugin.getDefault()
				.getDialogSettings()
				.addNewSection(DIALOG_SETTINGS);
		}

		return settings;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog#createExtendedContentArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	// =================================================================================
	// INTERNALS

	protected IHasPosition makeNearby(IHasPosition p) {
		// Returns null when p is null. Otherwise the dialog's selection field, not p, is widened
		// by 80 characters on each side and clamped to the story. Example: selection 50 to 120 in
		// a 1000-character story gives offset 0, right offset 200, so SimplePosition(0, 200).
		if (p == null) {
			return null;
		}

		final int threshold = 80;

		int offset = Math.max(0, selection.getOffset() - threshold);
		int rightOffset =
			Math.min(editor.getStoryModel().getLength(), selection.getRightOffset() + threshold);

		return new SimplePosition(offset, (rightOffset - offset));
	}

	/**
	 * Captures the filter type, selection and nearby range when it is built, so a later change of
	 * the radio group takes effect only through a new filter.
	 */
	protected class RefExpFilter
	extends ItemsFilter
	{
		private final FilterType filterType;
		private final IHasPosition selection;
		private final IHasPosition nearby;

		public RefExpFilter() {
			this.filterType =
				filterTypeGroup == null ? initialFilterType :
				filterTypeGroup.getValue();
			this.selection = RefExpSelectionDialog.this.selection;
			this.nearby = makeNearby(RefExpSelectionDialog.this.selection);


			//TODO: generalize this to all types?
			String pattern = patternMatcher.getPattern();
			// Prefixing "*" lets typed text match anywhere in the display text: "dog" becomes
			// "*dog" and matches "the dog".
			if (!pattern.startsWith("*")) {
			    patternMatcher.setPattern("*" + pattern);
			}
		}

		public FilterType getType() {
			return filterType;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter#isConsistentItem(java.lang.Object)
		 */
		public boolean isConsistentItem(Object item) {
			// Reports every item as inconsistent to the base dialog.
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter#matchItem(java.lang.Object)
		 */
		public boolean matchItem(Object item) {
			// Items that are not IDesc never match. The data of an IDesc is cast to IRefExp, which
			// holds because fillContentProvider adds only RefExpRep descriptions.
			if (item instanceof IDesc) {
				IDesc desc = (IDesc)item;

				IRefExp refexp = (IRefExp)desc.getData();

				boolean matches = matches(refexp.getDisplayText());

				switch (filterType) {
				case OVERLAP:
					return matches && PositionUtils.overlaps(desc, selection); 
				case NEARBY:
					return matches && PositionUtils.overlaps(desc, nearby);
				case ALL:
					return matches;
				// Unreachable while FilterType has exactly three constants.
				default:
					throw new IllegalArgumentException();
				}
			}

			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter#equalsFilter(
		 *     org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter)
		 */
		public boolean equalsFilter(ItemsFilter filter) {
			// The base check compares patterns. Filters must also share a type, since the same
			// text under OVERLAP and ALL gives different lists.
			boolean patternsEqual = super.equalsFilter(filter);
			if (!patternsEqual) {
				return false;
			}

			// The cast assumes the base dialog only compares filters made by createFilter.
			RefExpFilter refFilter = (RefExpFilter)filter;

			if (getType() == refFilter.getType()) {
				return true;
			}

			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter#isSubFilter(
		 *     org.eclipse.ui.dialogs.FilteredItemsSelectionDialog.ItemsFilter)
		 */
		public boolean isSubFilter(ItemsFilter filter) {
			RefExpFilter refFilter = (RefExpFilter)filter;

			// A narrower type cannot hold the results of a wider one. Example: this OVERLAP (0)
			// and the other ALL (2) gives false; this ALL and the other OVERLAP goes on to the
			// pattern check.
			if (filterType.ordinal() < refFilter.getType().ordinal()) {
				return false;
			}

			return super.isSubFilter(filter);
		}
	}

	// =================================================================================
	// ENTRY POINT

	public static IDesc open(IStoryEditor editor) {
		return open(editor, null);
	}

	public static IDesc open(
			IStoryEditor editor,
			String title) 
	{
		return open(editor, title, null);
	}

	public static IDesc open(
			IStoryEditor editor,
			String title,
			String message) 
	{
		return open(editor, title, message, null);
	}

	public static IDesc open(
			IStoryEditor editor,
			String title,
			String message,
			IHasPosition p) 
	{
		// Null title and message fall back to the defaults, which the shorter overloads rely on
		// when they pass null.
		if (title == null) {
			title = "Select Referring Expression";
		}

		if (message == null) {
			message = "Select a referring expession";
		}

		RefExpSelectionDialog dialog =
			new RefExpSelectionDialog(editor.getSite().getShell(), editor);
		dialog.setBlockOnOpen(true);
		dialog.setTitle(title);
		dialog.setMessage(message);

		// bit of a hack...
		dialog.selection = p;
		if (p == null) {
			dialog.initialFilterType = FilterType.ALL;
		}

		dialog.open();
		Object[] result = dialog.getResult();
		// A cancelled dialog or one with no selection yields null; otherwise only the first
		// selected item is returned.
		if (result == null || result.length == 0) {
			return null;
		}

		return (IDesc)result[0];
	}
}
