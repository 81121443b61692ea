package edu.mit.wordnet.ui.views;

import edu.mit.jwi.item.ISynset;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of the synset hierarchy view: the tree of one synset, with the view's content and label
 * providers; a null synset shows an empty tree.
 */
public class SynsetHierarchyPage extends Composite {

	private final ISynset input;
	private final TreeViewer treeViewer;

	public SynsetHierarchyPage(ISynset input, SynsetHierarchyViewPart view, int style) {
		super(view.getPageBook(), style);
		this.input = input;
		setLayout(new FillLayout());
		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(view.getContentProvider());
		treeViewer.setLabelProvider(view.getLabelProvider());
		treeViewer.setAutoExpandLevel(2);
		// the synset is the root of the tree, so it cannot be the input itself
		treeViewer.setInput(input == null ? new Object[0] : new Object[] { input });
	}

	public ISynset getInput() {
		return input;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void refresh() {
		treeViewer.refresh(true);
	}
}
