package edu.mit.discourse.ui.widgets;

import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.ui.content.RelationContentProvider;
import edu.mit.discourse.ui.label.RelationListLabelProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows one relation as a tree: its lexical marker and arguments, with their adjuncts.
 */
public class RelationViewer extends Composite {

	private final TreeViewer treeViewer;

	/**
	 * @param align the vertical alignment of the tree in the composite, e.g. SWT.TOP
	 */
	public RelationViewer(Composite parent, int style, int align) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		treeViewer = createTreeViewer(this);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, align, true, true));
	}

	protected TreeViewer createTreeViewer(Composite parent) {
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		viewer.setContentProvider(new RelationContentProvider());
		viewer.setLabelProvider(new RelationListLabelProvider(null));
		return viewer;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Shows the relation; null shows nothing.
	 */
	public void setInput(IRelation relation) {
		treeViewer.setInput(relation);
	}

	public void refresh() {
		treeViewer.refresh();
	}
}
