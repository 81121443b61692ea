/*
 * Shows the story's tag descriptions in a single-selection tree, each tag with its segments as
 * children, labelled as the tag's name from the story's tagset followed by the usual description
 * label. The viewer, its context menu and the undo and redo actions are built in createControl.
 * setActionBars only passes on those actions, so it must run after createControl. setStoryEditor
 * registers the page as a listener on the model, which refreshes the tree when a change affects
 * tags; dispose removes that listener. getAdapter offers the tree viewer as the page's selection
 * provider.
 */
package edu.mit.parsing.ui.helpers;

import edu.mit.parsing.core.rep.tag.ITagData;
import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.ui.IParsingUIConstants;
import edu.mit.parsing.ui.ParsingUIPlugin;
import edu.mit.parsing.ui.actions.ChangeTagDataFeatureActionGroup;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.actions.editor.StoryEditorRedoAction;
import edu.mit.story.ui.actions.editor.StoryEditorUndoAction;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.items.CommandHooks;
import edu.mit.story.ui.label.StoryModelLabelProvider;
import edu.mit.story.ui.viewers.StoryElementComparer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Details page listing the tags of the story, each with its segments, with edit, delete and
 * change-tag actions in its context menu.
 */
public class TagDataDetailsPage extends HelperPage implements IDetailsPage, IModelListener, IAdaptable {

	/**
	 * Also the prefix of the popup menu id registered at the end of createControl.
	 */
	public static final String ID = TagDataDetailsPage.class.getCanonicalName();

	/**
	 * Null until createControl runs; modelChanged checks this before refreshing.
	 */
	private TreeViewer treeViewer;
	private IAction undoAction;
	private IAction redoAction;

	@Override
	public void createControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// Level 2 shows the top-level tags already expanded to their segments.
		treeViewer.setAutoExpandLevel(2);
		// Tree items are matched to elements through this comparer rather than through
		// Object.equals.
		treeViewer.setComparer(StoryElementComparer.getInstance());
		treeViewer.setContentProvider(new StoryEditorContentProvider(TagRep.getInstance(), getStoryEditor(), "(no tags)") {
			@Override
			public Object[] getChildren(Object parent) {
				// Only a description whose data is an ITagData gets its segments as children; the
				// editor's root and other elements use the inherited behaviour.
				if (!(parent instanceof IDesc && ((IDesc) parent).getData() instanceof ITagData))
					return super.getChildren(parent);
				// One child per segment, in the order getSegments returns them, each built by
				// makeChild with the tag description as its parent.
				return ((ITagData<?>) ((IDesc) parent).getData()).getSegments().stream()
						.map(segment -> makeChild(parent, segment)).toArray();
			}
		});
		treeViewer.setLabelProvider(new StoryModelLabelProvider(getStoryEditor()) {
			@Override
			public StyledString getStyledText(Object element) {
				// For a tag description whose tag is named "Villain", the label becomes "Villain:
				// " followed by the inherited styled label.
				if (!(element instanceof IDesc && TagRep.getInstance().isType((IDesc) element)))
					return super.getStyledText(element);
				return new StyledString(getTagName((ITagData<?>) ((IDesc) element).getData()) + ": ")
						.append(super.getStyledText(element));
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof IDesc && TagRep.getInstance().isType((IDesc) element))
					return ParsingUIPlugin.getDefault().getImageRegistry().get(IParsingUIConstants.ICON_Tag);
				return super.getImage(element);
			}
		});
		// The editor is the input; the content provider derives the top-level tag descriptions
		// from it.
		treeViewer.setInput(getStoryEditor());
		setControl(treeViewer.getTree());

		final IContributionItem deleteItem = CommandHooks.createDelete(getSite().getWorkbenchWindow());
		final IContributionItem editItem = CommandHooks.createEdit(getSite().getWorkbenchWindow());
		final ChangeTagDataFeatureActionGroup changeActions = new ChangeTagDataFeatureActionGroup(getStoryEditor(),
				treeViewer);
		undoAction = new StoryEditorUndoAction(getStoryEditor());
		redoAction = new StoryEditorRedoAction(getStoryEditor());

		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing so that the listener refills it for the
		// selection at that moment.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> {
			ActionUtils.createPopupGroups(manager);
			manager.appendToGroup("group.edit", editItem);
			manager.appendToGroup("group.edit", deleteItem);
			// The change-tag actions take the current selection as their context, then add their
			// items to the menu.
			changeActions.setContext(new ActionContext(treeViewer.getSelection()));
			changeActions.fillContextMenu(manager);
		});
		getControl().setMenu(menu.createContextMenu(getControl()));
		// Registering under ID + ".popupMenu" lets other plug-ins contribute items to this menu,
		// with the tree viewer as its selection provider.
		getSite().registerContextMenu(ID + ".popupMenu", menu, treeViewer);
	}

	/**
	 * The name of the tag in the story's tagset, or its id if the tagset has none.
	 */
	private String getTagName(ITagData<?> data) {
		// Looks the id up by a linear scan of the tagset; with no tagset, or no tag of that id,
		// the raw tag id becomes the label.
		ITagset tagset = TagRep.getTagset(getStoryEditor().getStoryModel());
		if (tagset != null)
			for (ITag tag : tagset)
				if (tag.getID().equals(data.getTagID()))
					return tag.getName();
		return data.getTagID();
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		// Both actions are created in createControl; before then these handlers would be null.
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	@Override
	public void setStoryEditor(IStoryEditor newEditor) {
		super.setStoryEditor(newEditor);
		// Pairs with the removal in dispose, which uses the editor current at that time.
		getStoryEditor().getStoryModel().addModelListener(this);
	}

	public void modelChanged(StoryChangeEvent e) {
		// Ignores events before the tree exists, after its widget is disposed, and those that do
		// not touch tags.
		if (treeViewer != null && !treeViewer.getControl().isDisposed() && e.affects(TagRep.getInstance()))
			treeViewer.refresh();
	}

	@Override
	public void dispose() {
		getStoryEditor().getStoryModel().removeModelListener(this);
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Selection requests get the tree viewer; any other adapter goes to the platform's adapter
		// manager.
		if (adapter == ISelectionProvider.class || adapter == IPostSelectionProvider.class)
			return treeViewer;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
