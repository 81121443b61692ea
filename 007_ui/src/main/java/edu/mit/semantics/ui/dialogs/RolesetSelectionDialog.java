/*
 * Lets the user pick a PropBank-style roleset, or one role inside it, from every roleset held by
 * the frame manager. The filtered list is moved into a horizontal sash beside a roles list and an
 * examples pane, which handleSelected refreshes whenever the list selection changes. RolesetFilter
 * matches the typed pattern against roleset fields, role descriptions and example argument text.
 * The chooseRoleset flag set in the constructor decides whether computeResult returns the selected
 * roleset or the roles selected in the roles list. The static selectRoleset and selectRole methods
 * build the dialog in the matching mode, apply an optional initial item and pattern, and return
 * the first result or null.
 */
package edu.mit.semantics.ui.dialogs;

import edu.mit.jpropbank.frames.IExample;
import edu.mit.jpropbank.frames.IExampleArg;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.content.RoleSetContentProvider;
import edu.mit.semantics.ui.label.RoleSetLabelProvider;
import edu.mit.semantics.ui.label.RolesetDisplayLabelProvider;
import edu.mit.semantics.ui.label.RolesetExampleLabelProvider;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.viewers.StyledTextViewer;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class RolesetSelectionDialog extends FilteredItemsSelectionDialog {
	
	private static final String DIALOG_SETTINGS = RolesetSelectionDialog.class.getCanonicalName();
	
	/**
	 * Created lazily by getItemsComparator and then reused for the dialog's lifetime.
	 */
	private Comparator itemComparator;
	private final boolean chooseRoleset;
	
	/**
	 * A role to preselect once its roleset is shown; handleSelected consumes it on first use.
	 */
	protected IRole initialRole = null;
	
	protected StyledTextViewer exampleViewer;
	protected ListViewer roleViewer;

	public RolesetSelectionDialog(Shell parent, boolean chooseRoleset) {
		super(parent);
		setTitle(chooseRoleset ? "Select Roleset" : "Select Role");
		setMessage("Enter a string by which to filter (? = any character, * = any string):");
		this.chooseRoleset = chooseRoleset;
		setListLabelProvider(RoleSetLabelProvider.getInstance());
		setDetailsLabelProvider(RoleSetLabelProvider.getInstance());
	}
	
	protected void setInitialSelection(IRoleset roleset) {
		setInitialElementSelections(Collections.singletonList((Object) roleset));
	}
	
	/**
	 * The list can only select rolesets, so the role's roleset is selected there and the role
	 * itself is kept for handleSelected.
	 */
	protected void setInitialSelection(IRole role) {
		setInitialElementSelections(Collections.singletonList((Object) role.getRoleset()));
		initialRole = role;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		SashForm horzSash = new SashForm(dialogArea, SWT.HORIZONTAL);
		horzSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The first child of the dialog area is taken as the filter-and-list control and
		// reparented into the sash, so it sits left of the roles and examples panes.
		Composite control = (Composite) dialogArea.getChildren()[0];
		control.setParent(horzSash);
		
		SashForm vertSash = new SashForm(horzSash,
				SWT.VERTICAL);
		Composite roles = new Composite(vertSash, SWT.NONE);
		
		roles.setLayout(new GridLayout());
		
		Label label = new Label(roles, SWT.NONE);
		// A blank label sits above the "Roles:" heading so that heading starts one row lower.
		label.setText(" ");
		label = new Label(roles, SWT.NONE);
		label.setText("Roles:");
		roleViewer = new ListViewer(roles, SWT.V_SCROLL 
				| SWT.BORDER | SWT.H_SCROLL);
		roleViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		roleViewer.getControl().setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		roleViewer.setContentProvider(RoleSetContentProvider.getInstance());
		roleViewer.setLabelProvider(new RolesetDisplayLabelProvider());
		
		Composite examples = new Composite(vertSash, SWT.NONE);
		examples.setLayout(new GridLayout());
		label = new Label(examples, SWT.NONE);
		label.setText("Examples:");
		exampleViewer = new StyledTextViewer(examples, SWT.V_SCROLL 
				| SWT.BORDER | SWT.H_SCROLL);
		exampleViewer.getControl().setEditable(false);
		exampleViewer.getControl().setWordWrap(true);
		exampleViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		exampleViewer.getControl().setBackground(StoryUIPlugin.getDefault().getColorManager().get("WHITE"));
		exampleViewer.setLabelProvider(new RolesetExampleLabelProvider());
		
		// The roles pane gets one third of the right-hand height and the examples pane two thirds.
		vertSash.setWeights(new int[] {1, 2});
		
		return dialogArea;
	}
	
	@Override
	protected void computeResult() {
		// In role mode the framework's list selection holds a roleset, so the result is replaced
		// by whatever is selected in the roles list, which may be empty.
		if(chooseRoleset) {
			super.computeResult();
		} else {
			// set the result only to the selected role
			IStructuredSelection ssel = SelectionUtils.castAsStructuredSelection(roleViewer.getSelection());
			setResult(ssel.toList());
		}
	}
	
	@Override
	protected void handleSelected(StructuredSelection selection) {
		super.handleSelected(selection);
		IRoleset roleset = SelectionUtils.extractSingle(
				selection, 
				IRoleset.class);
		// No single roleset is selected, so the roles and examples panes keep their previous
		// input.
		if (roleset == null) {
			return;
		}
		roleViewer.setInput(roleset);
		IRole selRole = null;
		// By default the first role is selected; a roleset with no roles leaves the roles list
		// with an empty selection.
		if(!roleset.getRoles().isEmpty()) {
			selRole = roleset.getRoles().get(0);
		}
		// A pending initial role overrides the default once and is cleared, so every later roleset
		// selection falls back to its first role.
		if(initialRole != null) {
			selRole = initialRole;
			initialRole = null;
		}
		ISelection roleSel = selRole==null ? StructuredSelection.EMPTY : new StructuredSelection(selRole);
		roleViewer.setSelection(roleSel);
		exampleViewer.setInput(roleset);
	}
	
	@Override
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	protected class RolesetFilter extends ItemsFilter {
		public RolesetFilter() {
			super();
			// Prefixing "*" lets the typed text match inside a field instead of only at its start.
			String pattern = patternMatcher.getPattern();
			if (!pattern.startsWith("*")) {
				patternMatcher.setPattern("*" + pattern);
			}
		}

		@Override
		public boolean matchItem(Object item) {
			
			// Checks lemma, name and ID, then every role description, then every example
			// argument's label and feature, returning true at the first match; non-roleset items
			// never match.
			if (item instanceof IRoleset) {
				IRoleset roles = (IRoleset) item;
				
				if (patternMatcher.matches(roles.getLemma())) {
					return true;
				}
				if (patternMatcher.matches(roles.getName())) {
					return true;
				}
				if (patternMatcher.matches(roles.getID())) {
					return true;
				}
				
				for (IRole role : roles.getRoles()) {
					if (patternMatcher.matches(role.getDescription())) {
						return true;
					}
				}
				
				for (IExample ex : roles.getExamples()) {
					for (IExampleArg arg : ex.getArguments()) {
						if (patternMatcher.matches(arg.getLabel())) {
							return true;
						}
						if (patternMatcher.matches(arg.getFeature())) {
							return true;
						}
					}
				}
				
				return false;
				
			} else {
				return false;
			}
		}

		@Override
		public boolean isConsistentItem(Object item) {
			// Returning false tells the framework that no item is consistent with this filter.
			return false;
		}
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider cp,
			ItemsFilter itemsFilter, IProgressMonitor pm)
			throws CoreException {

		// Every known roleset is offered, one progress unit each; cp.add applies itemsFilter, so
		// filtering happens there.
		Collection<IRoleset> rolesets = 
			SemanticsPlugin.getDefault().getFrameManager().getRoleSets().values();
		pm.beginTask("Searching...", rolesets.size());
		for (IRoleset roleset : rolesets) {
			cp.add(roleset, itemsFilter);
			pm.worked(1);
		}
		pm.done();
	}

	@Override
	public String getElementName(Object item) {
		// Only rolesets have names here; any other item raises IllegalArgumentException.
		if (!(item instanceof IRoleset)) {
			throw new IllegalArgumentException();
		}
		IRoleset roles = (IRoleset) item;
		StringBuilder sb = new StringBuilder();
		// Builds "lemma - name (ID)": lemma "run", name "operate" and ID "run.01" give "run -
		// operate (run.01)".
		sb.append(roles.getLemma()).append(" - ").append(roles.getName()).append(" (");
		sb.append(roles.getID()).append(')');
		return sb.toString();
	}

	@Override
	protected IStatus validateItem(Object item) {
		return Status.OK_STATUS;
	}
	
	@Override
	protected ItemsFilter createFilter() {
		return new RolesetFilter();
	}

	@Override
	protected Comparator getItemsComparator() {
		// One comparator is built on first call and returned on every later call.
		if (itemComparator == null) {
			itemComparator = new RolesetComparator();
		}
		return itemComparator;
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
	
	protected class RolesetComparator implements Comparator<IRoleset> {
		public RolesetComparator() {
			// intentionally left blank
		}
		
		@Override
		public int compare(IRoleset o1, IRoleset o2) {
			// IDs are compared as plain strings, so "run.10" sorts before "run.2", because '1'
			// comes before '2'.
			return o1.getID().compareTo(o2.getID());
		}
	}
	
	public static IRoleset selectRoleset(
			Shell shell, 
			IRoleset initial, 
			String pattern) {
		RolesetSelectionDialog dialog = new RolesetSelectionDialog(shell, true);
		dialog.setBlockOnOpen(true);
		if (initial != null) {
			dialog.setInitialSelection(initial);
		}
		if (pattern != null) {
			// FULL_SELECTION selects the whole initial pattern in the filter field.
			dialog.setInitialPattern(pattern, FilteredItemsSelectionDialog.FULL_SELECTION);
		}
		int code = dialog.open();
		// A cancelled dialog returns null before the result is read; an empty or missing result
		// also returns null.
		if (code == Dialog.CANCEL) {
			return null;
		}
		Object[] result = dialog.getResult();
		if (result == null) {
			return null;
		}
		if (result.length == 0) {
			return null;
		}
		return (IRoleset) result[0];
	}

	public static IRoleset selectRoleset(
			Shell shell, 
			IRoleset initial) {
		return selectRoleset(shell, initial, null);
	}
	
	public static IRole selectRole(
			Shell shell, 
			IRole initialRole) {
		return selectRole(shell, initialRole, null);
	}

	/**
	 * Runs the dialog in role mode, so the result comes from the roles list through computeResult;
	 * an initial role preselects its roleset and then the role itself.
	 */
	public static IRole selectRole(
			Shell shell, 
			IRole initialRole, 
			String pattern) {
		RolesetSelectionDialog dialog = new RolesetSelectionDialog(shell, false);
		dialog.setBlockOnOpen(true);
		if (initialRole != null) {
			dialog.setInitialSelection(initialRole);
		}
		if (pattern != null) {
			dialog.setInitialPattern(pattern, FilteredItemsSelectionDialog.FULL_SELECTION);
		}
		int code = dialog.open();
		if (code == Dialog.CANCEL) {
			return null;
		}
		Object[] result = dialog.getResult();
		if (result == null) {
			return null;
		}
		if (result.length == 0) {
			return null;
		}
		return (IRole) result[0];
	}
}
