package edu.mit.parsing.ui.viewers;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.ui.IParsingUIConstants;
import edu.mit.parsing.ui.ParsingUIPlugin;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * Shows a parse tree, one tree item a node, and changes it. A leaf stands for a token: it gets no
 * children and is not deleted. A node is renamed in its tree item once
 * {@link #startRenameOperation(ITree)} is called, and moved by dragging it onto a node (as its
 * last child) or between two nodes.
 */
public class ParseTreeSelectableViewer extends Composite
{
	private final TreeViewer viewer;
	private ITree tree;

	public ParseTreeSelectableViewer(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new TreeViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			// the input holds the root, which must not be the input itself
			public Object[] getElements(Object input) {
				return (Object[]) input;
			}

			public Object[] getChildren(Object parent) {
				return ((ITree) parent).getChildren().toArray();
			}

			public Object getParent(Object element) {
				return ((ITree) element).getParent();
			}

			public boolean hasChildren(Object element) {
				return !((ITree) element).getChildren().isEmpty();
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ITree) element).getLabel();
			}

			@Override
			public Image getImage(Object element) {
				return ((ITree) element).isLeaf()
						? ParsingUIPlugin.getDefault().getImageRegistry().get(IParsingUIConstants.ICON_Word) : null;
			}
		});

		// renaming in the tree item, started by the program only
		viewer.setColumnProperties(new String[] { "label" });
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(viewer.getTree()) });
		viewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return true;
			}

			public Object getValue(Object element, String property) {
				return ((ITree) element).getLabel();
			}

			public void modify(Object element, String property, Object value) {
				rename((ITree) ((Item) element).getData(), (String) value);
			}
		});
		TreeViewerEditor.create(viewer, new ColumnViewerEditorActivationStrategy(viewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
			}
		}, ColumnViewerEditor.DEFAULT);

		// moving by drag and drop
		Transfer[] transfers = { LocalSelectionTransfer.getTransfer() };
		viewer.addDragSupport(DND.DROP_MOVE, transfers, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				event.doit = getSelectedTree() != null && getSelectedTree().getParent() != null;
				LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
			}
		});
		viewer.addDropSupport(DND.DROP_MOVE, transfers, new ViewerDropAdapter(viewer) {
			@Override
			public boolean validateDrop(Object target, int operation, TransferData type) {
				return target instanceof ITree;
			}

			@Override
			public boolean performDrop(Object data) {
				ITree node = getSelectedTree();
				ITree target = (ITree) getCurrentTarget();
				if (node == null || target == null)
					return false;
				if (getCurrentLocation() == LOCATION_ON || target.getParent() == null)
					return move(target, node, target.getChildren().size());
				List<ITree> siblings = target.getParent().getChildren();
				int index = siblings.indexOf(target) + (getCurrentLocation() == LOCATION_AFTER ? 1 : 0);
				// the node leaves its place first
				if (siblings.contains(node) && siblings.indexOf(node) < index)
					index--;
				return move(target.getParent(), node, index);
			}
		});
	}

	/**
	 * The tree the viewer shows, or null.
	 */
	public ITree getTree()
	{
		return tree;
	}

	/**
	 * Shows the tree, expanded; null shows none.
	 */
	public void setTree(ITree tree)
	{
		this.tree = tree;
		viewer.setInput(tree == null ? new Object[0] : new Object[] { tree });
		viewer.expandAll();
	}

	public TreeViewer getViewer()
	{
		return viewer;
	}

	/**
	 * The selected node, or null.
	 */
	public ITree getSelectedTree()
	{
		return (ITree) viewer.getStructuredSelection().getFirstElement();
	}

	/**
	 * Selects the node and shows it; null selects nothing.
	 */
	public void setSelectedTree(ITree node)
	{
		viewer.setSelection(node == null ? StructuredSelection.EMPTY : new StructuredSelection(node), true);
	}

	/**
	 * Lets the user type the new label of the node in its tree item.
	 */
	public void startRenameOperation(ITree node)
	{
		if (node != null)
			viewer.editElement(node, 0);
	}

	/**
	 * Makes the child, a node of no tree, a child of the target at the index. Pushed sideways,
	 * the child goes between the target's children; otherwise the target's child at the index
	 * goes down to become the only child of the new one.
	 * 
	 * @return false if the target is a leaf, or the index is out of range
	 */
	public boolean insert(ITree target, ITree child, int index, boolean pushSideways)
	{
		if (target == null || target.isLeaf() || child.getParent() != null)
			return false;
		List<ITree> children = target.getChildren();
		if (index < 0 || index > children.size() || (!pushSideways && (index == children.size() || child.isLeaf())))
			return false;
		if (!pushSideways) {
			ITree below = children.remove(index);
			below.setParent(child);
			child.getChildren().add(below);
		}
		children.add(index, child);
		child.setParent(target);
		changed(child);
		return true;
	}

	/**
	 * Moves the node with its subtree to the target's children, at the index.
	 * 
	 * @return false for the root, a leaf target, or a target inside the node
	 */
	public boolean move(ITree target, ITree node, int index)
	{
		if (target == null || target.isLeaf() || node.getParent() == null)
			return false;
		for (ITree t = target; t != null; t = t.getParent())
			if (t == node)
				return false;
		node.getParent().getChildren().remove(node);
		List<ITree> children = target.getChildren();
		children.add(Math.max(0, Math.min(index, children.size())), node);
		node.setParent(target);
		changed(node);
		return true;
	}

	/**
	 * Takes the node out of the tree; its children take its place.
	 * 
	 * @return the index the node had among its parent's children, or -1 for the root or a leaf
	 */
	public int delete(ITree node)
	{
		ITree parent = node.getParent();
		if (parent == null || node.isLeaf())
			return -1;
		int index = parent.getChildren().indexOf(node);
		parent.getChildren().remove(index);
		parent.getChildren().addAll(index, node.getChildren());
		for (ITree child : node.getChildren())
			child.setParent(parent);
		node.getChildren().clear();
		node.setParent(null);
		changed(parent);
		return index;
	}

	/**
	 * Takes the node out of the tree with its subtree.
	 * 
	 * @return the index the node had among its parent's children, or -1 for the root
	 */
	public int cut(ITree node)
	{
		ITree parent = node.getParent();
		if (parent == null)
			return -1;
		int index = parent.getChildren().indexOf(node);
		parent.getChildren().remove(index);
		node.setParent(null);
		changed(parent);
		return index;
	}

	/**
	 * @return false for an empty name or the node's own
	 */
	public boolean rename(ITree node, String newName)
	{
		if (node == null || newName == null || newName.trim().isEmpty() || newName.trim().equals(node.getLabel()))
			return false;
		node.setLabel(newName.trim());
		viewer.update(node, null);
		return true;
	}

	/**
	 * Shows the changed tree, with the node selected.
	 */
	private void changed(ITree node)
	{
		viewer.refresh();
		viewer.expandAll();
		setSelectedTree(node);
	}
}
