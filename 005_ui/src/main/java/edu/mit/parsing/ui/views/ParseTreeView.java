/*
 * Shows the parse of the story editor's current selection in a ParseTreeEclipse and writes each
 * edit back into the story. show picks the first parse touching a range and displays a Tree built
 * from it, with an empty-message page when there is none. Edit actions run as operations in this
 * view's own undo context. historyNotification turns each done, undone or redone operation into a
 * ReplaceDescriptionChange. modelChanged reloads the tree when another source changes parses, and
 * partClosed lets go of an editor that closes.
 */
package edu.mit.parsing.ui.views;

import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.parse.Tree;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.parsing.ui.actions.ParseTreeCopyAction;
import edu.mit.parsing.ui.actions.ParseTreeCutAction;
import edu.mit.parsing.ui.actions.ParseTreeDeleteAction;
import edu.mit.parsing.ui.actions.ParseTreePasteAction;
import edu.mit.parsing.ui.actions.ParseTreeSelectAllAction;
import edu.mit.parsing.ui.actions.ParseTreeStartRenameAction;
import edu.mit.parsing.ui.viewers.ParseTreeEclipse;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the parse tree of the sentence selected in the active Story Editor (or of a description
 * selected in another part) and edits it: every change of the tree is an operation of this view's
 * undo context, and writes the tree back into the story. A change of the parse from elsewhere,
 * such as the editor's undo, shows the new tree and forgets this view's operations; so does the
 * closing of that editor, after which the view is empty.
 */
public class ParseTreeView extends ViewPart implements ISelectionListener, IModelListener,
		IOperationHistoryListener, IPartListener2 {

	/**
	 * The workbench-wide history; the context below picks this view's operations out of it.
	 */
	private final IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	private final IUndoContext context = new ObjectUndoContext(this);

	private PageBook book;
	private Label message;
	private ParseTreeEclipse parseTree;

	private IStoryEditor editor;
	/**
	 * The description whose tree is shown, or null; after each write-back it becomes the new
	 * description, so the next change replaces the current one.
	 */
	private IDesc parse;

	@Override
	public void createPartControl(Composite parent) {
		book = new PageBook(parent, SWT.NONE);
		message = new Label(book, SWT.WRAP);
		message.setText(ParsingUIMessages.MSG_NoParseTree);
		parseTree = new ParseTreeEclipse(book, SWT.NONE, history, context);
		// The message page shows until a parse is found.
		book.showPage(message);
		getSite().setSelectionProvider(parseTree.getViewer());

		IAction insert = new Action("&Insert Node") {
			@Override
			public void run() {
				ITree node = parseTree.getSelectedTree();
				// No selection or the root: the new node is inserted under the selected node's
				// parent, so the root has nowhere to go.
				if (node == null || node.getParent() == null)
					return;
				// A node labelled "X" with no children, which the user renames right after
				// insertion.
				ITree child = new Tree("X", new ArrayList<ITree>(), false);
				// Inserted at the selected node's index among its siblings with false as the last
				// argument, which the tooltip describes as placing it above the selected node.
				if (parseTree.insert(node.getParent(), child, node.getParent().getChildren().indexOf(node), false))
					parseTree.startRenameOperation(child);
			}
		};
		insert.setToolTipText("Insert a node above the selected one");
		IAction rename = new ParseTreeStartRenameAction(parseTree, history, context);
		rename.setText("Re&name");
		IAction cut = new ParseTreeCutAction(parseTree, history, context);
		cut.setText("Cu&t");
		IAction copy = new ParseTreeCopyAction(parseTree, history, context);
		copy.setText("&Copy");
		IAction paste = new ParseTreePasteAction(parseTree, history, context);
		paste.setText("&Paste");
		IAction delete = new ParseTreeDeleteAction(parseTree, history, context);
		delete.setText("&Delete");
		IAction selectAll = new ParseTreeSelectAllAction(parseTree, history, context);
		selectAll.setText("Select &All");

		IActionBars bars = getViewSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.RENAME.getId(), rename);
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), cut);
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copy);
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), paste);
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), delete);
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAll);
		// Bound to this view's context, so Undo and Redo in this view reach only its own
		// operations.
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), new UndoActionHandler(getSite(), context));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), new RedoActionHandler(getSite(), context));
		bars.getToolBarManager().add(insert);

		MenuManager menu = new MenuManager();
		for (IAction action : new IAction[] { insert, rename, cut, copy, paste, delete, selectAll })
			menu.add(action);
		parseTree.getViewer().getControl().setMenu(menu.createContextMenu(parseTree.getViewer().getControl()));

		history.addOperationHistoryListener(this);
		getSite().getPage().addPostSelectionListener(this);
		getSite().getPage().addPartListener(this);
		// Fills the view at once from the active editor instead of waiting for the next selection;
		// for an editor part, the range comes from the editor, not the selection argument.
		IWorkbenchPart active = getSite().getPage().getActiveEditor();
		if (active != null)
			selectionChanged(active, null);
	}

	/**
	 * Follows the selected range of a Story Editor, or a description selected in another part
	 * while a Story Editor is active.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		IDesc desc = SelectionUtils.extractFirst(selection, IDesc.class);
		// A story editor gives its selected range; another part counts only if it selects a
		// description while a story editor is active, and that description is the range.
		if (part instanceof IStoryEditor)
			show((IStoryEditor) part, ((IStoryEditor) part).getSelectedRange());
		else if (desc != null && getSite().getPage().getActiveEditor() instanceof IStoryEditor)
			show((IStoryEditor) getSite().getPage().getActiveEditor(), desc);
	}

	/**
	 * Shows the first parse that touches the range, unless it is shown already.
	 */
	private void show(IStoryEditor newEditor, IHasPosition range) {
		// Switching editors moves the model listener to the new model and forgets the old parse.
		if (newEditor != editor) {
			if (editor != null)
				editor.getStoryModel().removeModelListener(this);
			editor = newEditor;
			editor.getStoryModel().addModelListener(this);
			parse = null;
		}
		IDesc found = null;
		// A null range or a model without parses leaves found null, which shows the message page.
		if (range != null && editor.getStoryModel().supports(ParseRep.getInstance())) {
			IDescSet parses = editor.getStoryModel().getData().getDescriptions(ParseRep.getInstance()).closedSet(range);
			found = parses.isEmpty() ? null : parses.first();
		}
		// The same parse already shown keeps the tree and its undo history; null always passes
		// through so the message page is shown.
		if (found == parse && found != null)
			return;
		parse = found;
		// The old operations refer to the old tree, so all of this context's undo and redo entries
		// are discarded.
		history.dispose(context, true, true, true);
		// The view edits a Tree built by copy, not the stored data object.
		parseTree.setTree(found == null ? null : copy((ITree) found.getData()));
		book.showPage(found == null ? message : parseTree);
	}

	/**
	 * Writes the tree of this view into the story after each of its operations.
	 */
	public void historyNotification(OperationHistoryEvent event) {
		int type = event.getEventType();
		// Reacts only to completed do, undo and redo of this context's operations while a parse is
		// shown.
		if (parse == null || !event.getOperation().hasContext(context)
				|| (type != OperationHistoryEvent.DONE && type != OperationHistoryEvent.UNDONE
						&& type != OperationHistoryEvent.REDONE))
			return;
		ITree tree = copy(parseTree.getTree());
		// With no position computed from the tree, the old description's position is kept.
		IHasPosition position = tree.calculatePosition();
		// Reusing the old id keeps the parse's identity across the replacement.
		IDesc desc = new Desc(parse.getID(), ParseRep.getInstance(), position == null ? parse : position, tree, null);
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc,
				new Timing(getClass().getCanonicalName(), true)));
		// The source is this view, so modelChanged skips the resulting event instead of reloading
		// the tree it just wrote.
		editor.getStoryModel().applyChange(this, new ReplaceDescriptionChange(event.getOperation().getLabel(), parse, desc),
				false);
		parse = desc;
	}

	/**
	 * Shows the parse again when another part changes the parses.
	 */
	public void modelChanged(StoryChangeEvent e) {
		if (e.source == this || !e.affects(ParseRep.getInstance()) || book.isDisposed())
			return;
		// Looks again where the current parse lay, or at the editor's selection when none is
		// shown.
		IHasPosition range = parse == null ? editor.getSelectedRange() : parse;
		// Clearing parse defeats show's early return, so the tree reloads even when the same
		// description is found.
		parse = null;
		show(editor, range);
	}

	/**
	 * Drops the editor whose tree is shown when it closes, with this view's operations.
	 */
	public void partClosed(IWorkbenchPartReference ref) {
		// Only the editor this view is following matters.
		if (editor == null || ref.getPart(false) != editor)
			return;
		editor.getStoryModel().removeModelListener(this);
		editor = null;
		parse = null;
		history.dispose(context, true, true, true);
		parseTree.setTree(null);
		book.showPage(message);
	}

	private static ITree copy(ITree tree) {
		// The new Tree takes the given tree's label and children, with true as the third argument,
		// unlike the false used for inserted nodes.
		return new Tree(tree.getLabel(), tree.getChildren(), true);
	}

	@Override
	public void setFocus() {
		parseTree.setFocus();
	}

	@Override
	public void dispose() {
		getSite().getPage().removePostSelectionListener(this);
		getSite().getPage().removePartListener(this);
		history.removeOperationHistoryListener(this);
		// Undo entries for this view's context are discarded along with the view.
		history.dispose(context, true, true, true);
		if (editor != null)
			editor.getStoryModel().removeModelListener(this);
		super.dispose();
	}
}
