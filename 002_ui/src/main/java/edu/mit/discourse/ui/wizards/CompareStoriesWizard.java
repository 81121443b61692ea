/*
 * Runs a two-page comparison of two workspace story files. The first page resolves two typed or
 * browsed full paths to files. The second page calls compare each time it is shown, and compare
 * loads both files as story models and scores them with the discourse F-score calculator. The
 * results page reads the first page's text fields directly, so it relies on that page having built
 * its controls first. Finish is enabled only while a comparison result exists, and finishing does
 * nothing beyond closing.
 */
package edu.mit.discourse.ui.wizards;

import edu.mit.discourse.core.compare.DiscourseFScoreCalculator;
import edu.mit.discourse.core.compare.IScoredElement;
import edu.mit.discourse.core.compare.ScoredElement;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.label.ComparisonTreeLabelProvider;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.dialogs.ExtensionFileFilter;
import edu.mit.story.ui.dialogs.WorkspaceFileSelectionDialog;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Compares the discourse relations of two story files: the first page picks the base and the
 * compared story, the second shows the tree of F-scores.
 */
public class CompareStoriesWizard extends Wizard {

	/**
	 * Both pages are inner classes, created with the wizard so that they can reach each other
	 * through it.
	 */
	private final SelectStoriesPage selectPage = new SelectStoriesPage();
	private final ComparisonResultsPage resultsPage = new ComparisonResultsPage();

	public CompareStoriesWizard() {
		setWindowTitle("Compare Stories");
	}

	@Override
	public void addPages() {
		addPage(selectPage);
		addPage(resultsPage);
	}

	@Override
	public boolean canFinish() {
		// A failed comparison clears the result, which keeps Finish disabled.
		return resultsPage.result != null;
	}

	@Override
	public boolean performFinish() {
		// The results are only displayed, so there is nothing to save.
		return true;
	}

	/**
	 * The score tree of the base story against the compared one.
	 */
	public static IScoredElement compare(IFile left, IFile right) {
		IMutableStoryModel leftModel = StoryModelImporter.extractModel(left, null);
		IMutableStoryModel rightModel = StoryModelImporter.extractModel(right, null);
		// The left file is checked first, so when both fail, the message names the left one.
		if (leftModel == null || rightModel == null)
			throw new IllegalArgumentException("Not a story: " + (leftModel == null ? left : right).getFullPath());
		// The calculator takes the concrete StoryModel; any other model type fails with
		// ClassCastException, which setVisible catches as a RuntimeException.
		return DiscourseFScoreCalculator.getInstance().scoreStories((StoryModel) leftModel, (StoryModel) rightModel);
	}

	/**
	 * Picks the two story files of the workspace.
	 */
	protected class SelectStoriesPage extends WizardPage {

		/**
		 * Package-visible so that the results page can read the chosen paths.
		 */
		Text leftText, rightText;

		protected SelectStoriesPage() {
			super("select");
			setTitle("Select Stories");
			setDescription("Choose the base story and the story to compare with it");
			// Next stays disabled until both texts resolve to files.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite control = new Composite(parent, SWT.NONE);
			// Three columns per row: label, path text and browse button.
			control.setLayout(new GridLayout(3, false));
			leftText = createRow(control, DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_leftSource_label);
			rightText = createRow(control, DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_rightSource_label);
			setControl(control);
		}

		private Text createRow(Composite parent, String label) {
			new Label(parent, SWT.NONE).setText(label);
			final Text text = new Text(parent, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// Either edit rechecks both paths; getFile tolerates a text that is still
					// null.
					setPageComplete(getFile(leftText) != null && getFile(rightText) != null);
				}
			});
			Button browse = new Button(parent, SWT.PUSH);
			browse.setText("&Browse...");
			browse.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					WorkspaceFileSelectionDialog dialog = new WorkspaceFileSelectionDialog(getShell());
					dialog.setAllowMultiple(false);
					// Only files with the sty extension are offered.
					dialog.addFilter(new ExtensionFileFilter(null, new String[] { "sty" }));
					// Setting the text fires the modify listener, which updates page completion.
					if (dialog.open() == Window.OK)
						text.setText(((IFile) dialog.getFirstResult()).getFullPath().toString());
				}
			});
			return text;
		}

		/**
		 * The workspace file whose full path the text holds, or null.
		 */
		IFile getFile(Text text) {
			// A blank or whitespace-only path counts as no file; the path is trimmed.
			if (text == null || text.getText().trim().length() == 0)
				return null;
			// Folders, projects and missing members all fail the instanceof check and give null.
			IResource r = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(text.getText().trim()));
			return r instanceof IFile ? (IFile) r : null;
		}
	}

	/**
	 * The tree of scores, one column a property of the scored elements.
	 */
	protected class ComparisonResultsPage extends WizardPage {

		/**
		 * Null until a comparison succeeds, and again after one fails.
		 */
		IScoredElement result;
		Label scoreLabel;
		TreeViewer viewer;

		protected ComparisonResultsPage() {
			super("results");
			setTitle("Comparison Results");
			setDescription("The F-scores of the relations of the stories and of their parts");
		}

		public void createControl(Composite parent) {
			Composite control = new Composite(parent, SWT.NONE);
			control.setLayout(new GridLayout());
			scoreLabel = new Label(control, SWT.NONE);
			scoreLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			viewer = new TreeViewer(control, SWT.BORDER | SWT.FULL_SELECTION);
			viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			viewer.getTree().setHeaderVisible(true);
			// The same heading list goes to the label provider, so the column index and the
			// heading agree.
			List<String> headings = Arrays.asList(DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_type,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_score,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Lid,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rid,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Ltext,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rtext,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Lcomponents,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_Rcomponents,
					DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_columnHeading_common);
			for (String heading : headings) {
				TreeColumn column = new TreeColumn(viewer.getTree(), SWT.NONE);
				column.setText(heading);
				// A heading that ends in "Text" gets 150 pixels; any other heading gets 90.
				column.setWidth(heading.endsWith("Text") ? 150 : 90);
			}
			viewer.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object input) {
					// The input is a one-element array wrapping the root score, so the root shows
					// as the single top-level row.
					return (Object[]) input;
				}

				public Object[] getChildren(Object parent) {
					// This casts to the concrete ScoredElement, not to IScoredElement.
					return ((ScoredElement) parent).getChildren().toArray();
				}

				public Object getParent(Object element) {
					return null;
				}

				public boolean hasChildren(Object element) {
					return ((ScoredElement) element).hasChildren();
				}

				public void inputChanged(Viewer v, Object oldInput, Object newInput) {
				}

				public void dispose() {
				}
			});
			viewer.setLabelProvider(new ComparisonTreeLabelProvider(headings));
			setControl(control);
			// Applies any result stored before the controls existed.
			setResult(result);
		}

		/**
		 * Compares the chosen stories as the page shows.
		 */
		@Override
		public void setVisible(boolean visible) {
			if (visible) {
				try {
					// This runs on every showing, so going Back, editing a path and returning
					// compares again.
					setResult(compare(selectPage.getFile(selectPage.leftText), selectPage.getFile(selectPage.rightText)));
					setErrorMessage(null);
				} catch (RuntimeException e) {
					LogUtils.logError(DiscourseUIPlugin.getDefault(), e);
					setResult(null);
					setErrorMessage(DiscourseUIMessages.MSG_CalculationFailed + ": " + e.getMessage());
				}
			}
			// The result is computed before the page becomes visible, so it appears already
			// filled.
			super.setVisible(visible);
		}

		void setResult(IScoredElement result) {
			this.result = result;
			// Before createControl the result is only stored; createControl applies it later.
			if (viewer == null)
				return;
			scoreLabel.setText(result == null ? DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_score_label_error
					: NLS.bind(DiscourseUIMessages.WIZARD_PAGE_ComparisonResultsPage_score_label, result.getScore()));
			// A null input empties the tree.
			viewer.setInput(result == null ? null : new Object[] { result });
			// Level 2 shows the root and its direct children, with deeper rows collapsed.
			viewer.expandToLevel(2);
		}
	}
}
