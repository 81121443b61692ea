package edu.mit.story.ui.content;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Something that shows a tree viewer.
 */
public interface IHasTreeViewer {

	TreeViewer getTreeViewer();
}
