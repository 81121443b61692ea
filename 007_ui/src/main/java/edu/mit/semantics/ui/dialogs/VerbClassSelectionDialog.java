/*
 * Implements a filtered picker dialog for VerbNet verb classes that shows, beside the filtered
 * list, three read-only panes with the roles, examples and members of the selected class. The base
 * dialog calls fillContentProvider to load every class from the plugin's latest workbench verb
 * index and then asks VerbClassFilter which classes match the typed pattern. When the user picks a
 * list entry, handleSelected pushes that class into all three panes. The static selectVerbClass
 * methods build the dialog, open it modally and return the first chosen class, or null.
 */
package edu.mit.semantics.ui.dialogs;

import edu.mit.jverbnet.data.IMember;
import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.data.IWordnetKey;
import edu.mit.jverbnet.index.IVerbIndex;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.verbnet.IVerbnetManager;
import edu.mit.semantics.core.verbnet.IWorkbenchVerbIndex;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.label.MemberDisplayLabelProvider;
import edu.mit.semantics.ui.label.RoleDisplayLabelProvider;
import edu.mit.semantics.ui.label.VerbClassExampleLabelProvider;
import edu.mit.semantics.ui.label.VerbClassLabelProvider;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.viewers.StyledTextViewer;

import java.util.Collections;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class VerbClassSelectionDialog extends FilteredItemsSelectionDialog {

	/**
	 * Orders classes by plain string comparison of their IDs, so the list is sorted by ID text.
	 */
	protected class VerbClassComparator implements Comparator<IVerbClass> {
		public int compare(IVerbClass o1, IVerbClass o2) {
			return o1.getID().compareTo(o2.getID());
		}
	}

	/**
	 * Key of this dialog's own section in the UI plugin's dialog settings.
	 */
	private static final String DIALOG_SETTINGS = VerbClassSelectionDialog.class
			.getCanonicalName();

	/**
	 * Created on the first call to getItemsComparator and reused after that.
	 */
	private Comparator itemComparator;

	/**
	 * Set by the constructor and replaced by setVerbIndex, and never null after either.
	 */
	protected IVerbIndex verbIndex;

	protected StyledTextViewer roleViewer;
	protected StyledTextViewer memberViewer;
	protected StyledTextViewer exampleViewer;

	/**
	 * Throws NullPointerException for a null index; the same label provider renders both the list
	 * rows and the details line.
	 */
	public VerbClassSelectionDialog(Shell parent, IVerbIndex index) {
		super(parent);
		if (index == null)
			throw new NullPointerException();
		setTitle("Select Verb Class");
		setMessage("Enter a string by which to filter (? = any character, * = any string):");
		setListLabelProvider(VerbClassLabelProvider.getInstance());
		setDetailsLabelProvider(VerbClassLabelProvider.getInstance());
		verbIndex = index;
	}

	protected void setInitialSelection(IVerbClass vc) {
		setInitialElementSelections(Collections.singletonList(vc));
	}

	/**
	 * Rejects null, then posts refresh to the default display's event queue so it runs on the UI
	 * thread after this call returns.
	 */
	protected void setVerbIndex(IVerbIndex newIndex) {
		if (newIndex == null)
			throw new NullPointerException();
		verbIndex = newIndex;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Depends on the base class having already built its standard list area as the first child
		// of this composite.
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		SashForm horzSash = new SashForm(dialogArea, SWT.HORIZONTAL);
		horzSash.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));

		// move the standard list area into the sash so the detail panes sit beside it
		Composite control = (Composite) dialogArea.getChildren()[0];
		control.setParent(horzSash);

		// Stacks the roles and examples panes vertically in the middle column of the horizontal
		// sash.
		SashForm vertSash = new SashForm(horzSash, SWT.VERTICAL);

		Composite roles = new Composite(vertSash, SWT.NONE);
		roles.setLayout(new GridLayout());
		Label label = new Label(roles, SWT.NONE);
		label.setText("Roles:");
		roleViewer = new StyledTextViewer(roles, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		roleViewer.getControl().setEditable(false);
		roleViewer.getControl().setWordWrap(true);
		roleViewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, true));
		roleViewer.getControl().setBackground(
				StoryUIPlugin.getDefault().getColorManager().get(
						"WHITE"));
		roleViewer.setLabelProvider(RoleDisplayLabelProvider.getInstance());

		Composite examples = new Composite(vertSash, SWT.NONE);
		examples.setLayout(new GridLayout());
		label = new Label(examples, SWT.NONE);
		label.setText("Examples:");
		exampleViewer = new StyledTextViewer(examples, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		exampleViewer.getControl().setEditable(false);
		exampleViewer.getControl().setWordWrap(true);
		exampleViewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, true));
		exampleViewer.getControl().setBackground(
				StoryUIPlugin.getDefault().getColorManager().get(
						"WHITE"));
		exampleViewer
				.setLabelProvider(VerbClassExampleLabelProvider.getInstance());

		// Gives the roles pane two thirds of the column's height and the examples pane one third.
		vertSash.setWeights(new int[] { 2, 1 });

		// Created after vertSash, so the members pane becomes the rightmost column of the
		// horizontal sash.
		Composite members = new Composite(horzSash, SWT.NONE);
		members.setLayout(new GridLayout());
		label = new Label(members, SWT.NONE);
		label.setText("Members:");
		memberViewer = new StyledTextViewer(members, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		memberViewer.getControl().setEditable(false);
		memberViewer.getControl().setWordWrap(true);
		memberViewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, true));
		memberViewer.getControl().setBackground(
				StoryUIPlugin.getDefault().getColorManager().get(
						"WHITE"));
		memberViewer.setLabelProvider(MemberDisplayLabelProvider.getInstance());

		return dialogArea;
	}

	@Override
	protected void handleSelected(StructuredSelection selection) {
		super.handleSelected(selection);
		IVerbClass verb = SelectionUtils.extractSingle(selection,
				IVerbClass.class);
		roleViewer.setInput(verb);
		memberViewer.setInput(verb);
		exampleViewer.setInput(verb);
	}

	/**
	 * Returning null adds no extra content area below the list.
	 */
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider cp,
			ItemsFilter itemsFilter, IProgressMonitor pm)
			throws CoreException {
		IVerbnetManager verbnetManager = SemanticsPlugin.getDefault()
				.getVerbnetManager();
		IWorkbenchVerbIndex index = verbnetManager.getLatestIndex();
		pm.beginTask("Searching...", 270);
		for (IVerbClass vc : index) {
			cp.add(vc, itemsFilter);
			pm.worked(1);
		}
		pm.done();
	}

	/**
	 * The dialog uses this name for each item; anything that is not a verb class raises
	 * IllegalArgumentException.
	 */
	public String getElementName(Object item) {
		if (item instanceof IVerbClass) {
			IVerbClass vc = (IVerbClass) item;
			return vc.getID();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Every item is accepted, so any selected class can be returned.
	 */
	protected IStatus validateItem(Object item) {
		return Status.OK_STATUS;
	}

	protected ItemsFilter createFilter() {
		return new VerbClassFilter();
	}

	/**
	 * The same comparator instance is handed back on every call.
	 */
	protected Comparator getItemsComparator() {
		if (itemComparator == null) {
			itemComparator = new VerbClassComparator();
		}
		return itemComparator;
	}

	/**
	 * Creates the section the first time it is missing, so later calls read the same stored
	 * settings.
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = SemanticsUIPlugin.getDefault()
				.getDialogSettings().getSection(DIALOG_SETTINGS);
		if (settings == null) {
			settings = SemanticsUIPlugin.getDefault().getDialogSettings()
					.addNewSection(DIALOG_SETTINGS);
		}
		return settings;
	}

	protected class VerbClassFilter extends ItemsFilter {

		public VerbClassFilter() {
			super();
			// leading wildcard so the pattern matches anywhere in the text
			String pattern = patternMatcher.getPattern();
			if (!pattern.startsWith("*"))
				patternMatcher.setPattern("*" + pattern);
		}

		@Override
		public boolean matchItem(Object item) {
			if (!(item instanceof IVerbClass))
				return false;
			IVerbClass vc = (IVerbClass) item;
			if (patternMatcher.matches(vc.getID()))
				return true;
			for (IMember m : vc.getMembers()) {
				if (patternMatcher.matches(m.getName()))
					return true;
				for (IWordnetKey k : m.getWordnetTypes().keySet()) {
					if (patternMatcher.matches(k.getLemma()))
						return true;
				}
				for (String g : m.getGroupings()) {
					if (patternMatcher.matches(g))
						return true;
				}
			}
			return false;
		}

		@Override
		public boolean isConsistentItem(Object item) {
			return false;
		}

	}

	/**
	 * Same as the four-argument form with no initial filter pattern.
	 */
	public static IVerbClass selectVerbClass(Shell shell, IVerbIndex index,
			IVerbClass initial) {
		return selectVerbClass(shell, index, initial, null);
	}

	/**
	 * Opens the dialog and waits for it to close; a non-null pattern is placed in the filter box
	 * fully selected, so typing replaces it.
	 */
	public static IVerbClass selectVerbClass(Shell shell, IVerbIndex index,
			IVerbClass initial, String pattern) {
		VerbClassSelectionDialog dialog = new VerbClassSelectionDialog(shell,
				index);
		dialog.setBlockOnOpen(true);
		if (initial != null)
			dialog.setInitialSelection(initial);
		if (pattern != null)
			dialog.setInitialPattern(pattern, FilteredItemsSelectionDialog.FULL_SELECTION);
		int code = dialog.open();
		// Cancelling, or closing with no result, both yield null; otherwise only the first
		// selected element is returned.
		if (code == Window.CANCEL)
			return null;
		Object[] result = dialog.getResult();
		if (result == null || result.length == 0)
			return null;
		return (IVerbClass) result[0];
	}

}
