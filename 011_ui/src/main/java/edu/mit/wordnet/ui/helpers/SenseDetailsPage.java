/*
 * Shows a story's senses in a single-selection tree, with the editor as input. The content comes
 * from SenseContentProvider and the labels from SenseLabelProvider. setStoryEditor registers the
 * page as a listener on the editor's story model and dispose unregisters it, so the editor must be
 * set before createControl and before dispose run.
 */
package edu.mit.wordnet.ui.helpers;

import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.wordnet.core.rep.sense.SenseRep;
import edu.mit.wordnet.ui.content.SenseContentProvider;
import edu.mit.wordnet.ui.label.SenseLabelProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Details page of the senses of the story: a tree of the words, their stems and their senses. It
 * refreshes when a change affects the senses, and is the selection provider of its view.
 */
public class SenseDetailsPage extends HelperPage implements IDetailsPage, IModelListener, IAdaptable {

	private TreeViewer treeViewer;

	@Override
	public void createControl(Composite parent) {
		// getStoryEditor() supplies both providers and the input, so the editor has to be set
		// before this call.
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new SenseContentProvider(getStoryEditor()));
		treeViewer.setLabelProvider(new SenseLabelProvider(getStoryEditor()));
		treeViewer.setInput(getStoryEditor());
		setControl(treeViewer.getTree());
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		getStoryEditor().getStoryModel().addModelListener(this);
	}

	public void modelChanged(StoryChangeEvent e) {
		// The null and disposed checks skip events that arrive before the tree exists or after its
		// widget is gone.
		if (treeViewer != null && !treeViewer.getControl().isDisposed() && e.affects(SenseRep.getInstance()))
			treeViewer.refresh();
	}

	@Override
	public void dispose() {
		// Unregisters from the current editor's model so that later model events no longer reach a
		// disposed page.
		getStoryEditor().getStoryModel().removeModelListener(this);
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// Any adapter type other than ISelectionProvider gives null. Before createControl runs,
		// the viewer is null, so ISelectionProvider gives null too.
		return adapter == ISelectionProvider.class ? (T) treeViewer : null;
	}
}
