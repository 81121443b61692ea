/*
 * A workbench view that shows a WordNet synset hierarchy, one page per synset, stacked in a
 * PageBook so only the current page is visible. A selection in another part that resolves to a
 * word calls setInput, which reuses the page cached for that synset or creates and caches a new
 * one. Pages with a synset go into an insertion-ordered map, which feeds the toolbar history
 * drop-down and the history dialog. The history menu creator is marked out of sync whenever that
 * map or the labels change, so the menu is rebuilt only when next opened. A change of the current
 * page fires a property change, and the history actions listen to it to update their check marks.
 */
package edu.mit.wordnet.ui.views;

import edu.mit.jwi.item.IPointer;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.Pointer;
import edu.mit.jwi.item.IWord;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.actions.generic.ResourceAction2;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.WordnetUIPlugin;
import edu.mit.wordnet.ui.WordnetUIUtils;
import edu.mit.wordnet.ui.content.SynsetContentProvider;
import edu.mit.wordnet.ui.label.SynsetLabelProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * The Hierarchy Window.
 */
public class SynsetHierarchyViewPart extends ViewPart {

	/** the property id indicating when the current page has changed */
	public static final int PROPERTY_CURRENTPAGE = 1;

	/**
	 * Null until createPartControl runs; createPage returns null while it is null.
	 */
	PageBook fPagebook;
	
	/**
	 * Holds the page with null input, which is never put in the pages map and so never appears in
	 * the history.
	 */
	SynsetHierarchyPage defaultPage;
	/**
	 * Null until the first showPage call, and changed only through setCurrentPage.
	 */
	SynsetHierarchyPage currentPage;
	
	// keys are ISynset;  elements are SynsetHierarchyPage
	Map<ISynset, SynsetHierarchyPage> pages = new LinkedHashMap<ISynset, SynsetHierarchyPage>();
	
	// inverse map of pages; key is SynsetHierarchyPage, value is this viewpart's
	// action for showing that page.
	Map<SynsetHierarchyPage, SelectPreviousHierarchyAction> prevActions = new HashMap<SynsetHierarchyPage, SelectPreviousHierarchyAction>();

	// actions
	ChoosePointerTypeAction fChoosePointerTypeAction;
	/**
	 * Owns the history menu creator; createPage and removePage go through this field to enable the
	 * action and invalidate its menu.
	 */
	ShowSynsetHistoryDialogAction fShowHistoryDialogAction;
	ShowSynsetIDsAction fShowSynsetIDAction;
	
	/**
	 * Set lazily by getLabelProvider; createActions calls that getter, so the field is set before
	 * ShowSynsetIDsAction.run reads it directly.
	 */
	SynsetLabelProvider fLabelProvider;
	
	SynsetContentProvider fContentProvider;

	/**
	 * The page book must exist before createPage, which returns null without it.
	 */
	public void createPartControl(Composite parent) {

		fPagebook = new PageBook(parent, SWT.NONE);
		
		// Actions come before any page, because createPage with a synset enables and invalidates
		// the history action.
		createActions();
		// Its null input keeps it out of the pages map and out of the history.
		defaultPage = createPage(null);

		// show an empty list initially
		setInput(null);
		// Registered last, so a selection arriving at once already finds the page book and the
		// default page.
		getSite().getPage().addSelectionListener(fSelectionListener);
	}

	public void dispose() {
		// Mirrors the registration in createPartControl, so the page no longer calls into a
		// disposed view.
		getSite().getPage().removeSelectionListener(fSelectionListener);
		super.dispose();
	}

	// shows the synset of a sense selected in another part: a sense description, a sense
	// assignment or a word
	ISelectionListener fSelectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Selections from this view's own tree are ignored, so selecting inside the hierarchy
			// does not replace the page.
			if (part == SynsetHierarchyViewPart.this || !(selection instanceof IStructuredSelection))
				return;
			Object element = ((IStructuredSelection) selection).getFirstElement();
			// The unwrapping runs in sequence: a description whose data is a sense assignment
			// becomes that assignment, then its sense, and then, if that is a word, its synset. An
			// element that does not end as an IWord is ignored.
			if (element instanceof IDesc)
				element = ((IDesc) element).getData();
			if (element instanceof ISenseAssignment)
				element = ((ISenseAssignment) element).getSense();
			if (element instanceof IWord)
				setInput(((IWord) element).getSynset());
		}
	};
	
	// macro
	protected void createActions() {
		// The pages map is still empty here, so history starts disabled.
		fShowHistoryDialogAction = new ShowSynsetHistoryDialogAction(pages.size() > 0, new SynsetHistoryMenuCreator());
		fChoosePointerTypeAction = new ChoosePointerTypeAction();
		// The label provider is created with true, and the checkbox starts with whatever showsIDs
		// reports.
		fShowSynsetIDAction = new ShowSynsetIDsAction(getLabelProvider().showsIDs());

		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(fChoosePointerTypeAction);
		toolbar.add(fShowHistoryDialogAction);

		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(fShowSynsetIDAction);
	}

	//--------------------------------------------------------------------------
	
	public PageBook getPageBook() {
		return fPagebook;
	}

	public void setFocus() {
		if (fPagebook != null) {
			fPagebook.setFocus();
		}
	}
	
	/**
	 * Null selects the default page, a known synset selects its cached page, and any other synset
	 * gets a new page cached under it. Selecting the same synset twice reuses its page, and the
	 * second showPage does nothing.
	 */
	public void setInput(ISynset selection) {
		SynsetHierarchyPage page = null;
		if (selection == null) {
			page = defaultPage;
		} else {
			page = pages.get(selection);
		}
		if (page == null) {
			page = createPage(selection);
		}
		showPage(page);
	}
	
	// gets input based on the currently shown page.
	public ISynset getInput() {
		if (currentPage == null) { return null; }
		return currentPage.getInput();
	}


	//--------------------------------------------------------------------------
	// MODEL
	

	public SynsetLabelProvider getLabelProvider() {
		if (fLabelProvider == null) {
			fLabelProvider = new SynsetLabelProvider(true);
		}
		return fLabelProvider;
	}
	

	public SynsetContentProvider getContentProvider() {
		if (fContentProvider == null) {
			fContentProvider = new SynsetContentProvider();
		}
		return fContentProvider;
	}
	

	//--------------------------------------------------------------------------
	// PAGES
	
	// if null or already the current page, does nothing.
	public void showPage(SynsetHierarchyPage page) {
		// setCurrentPage fires the property change before the refresh, so listeners already see
		// the new currentPage.
		if (! setCurrentPage(page)) { return; }
		
		page.refresh();
		// The site's selection provider follows the visible page's tree; the listener's part ==
		// this check stops that selection from feeding back into setInput.
		getSite().setSelectionProvider(currentPage.getTreeViewer());
		fPagebook.showPage(page);
	}
	
	// returns true if the current page changed; fires a property change in that case.
	protected boolean setCurrentPage(SynsetHierarchyPage page) {
		if (page == null) { return false; }
		if (page == currentPage) { return false; }
		
		currentPage = page;
		// Each SelectPreviousHierarchyAction listens for this id to set its check mark.
		firePropertyChange(PROPERTY_CURRENTPAGE);
		return true;
	}
	
	// enforces sync between pages map and history menu creator;
	// null is fine for the synset input - that is a default page with no history
	protected SynsetHierarchyPage createPage(ISynset synset) {
		if (getPageBook() == null) { return null; }
		
		SynsetHierarchyPage page = new SynsetHierarchyPage(synset, this, SWT.NONE);
		if (synset != null) {
			// Only non-null synsets are recorded, so the history never holds the default page.
			pages.put(synset, page);
			fShowHistoryDialogAction.setEnabled(true);
			// The history menu is rebuilt on its next opening rather than at once.
			fShowHistoryDialogAction.getHistoryMenuCreator().setOutOfSync();
		}

		return page;
	}


	protected void removePage(ISynset synset) {
		// Disposes the page's widgets and drops its cached history action, so a later page for the
		// same synset gets a fresh action.
		SynsetHierarchyPage page = pages.remove(synset);
		if (page != null) { page.dispose(); }
		prevActions.remove(page);

		// macro
		fShowHistoryDialogAction.setEnabled(pages.size() > 0);
		// Invalidation makes the removed synset disappear from the menu the next time it opens.
		fShowHistoryDialogAction.getHistoryMenuCreator().setOutOfSync();		
	}
	


	//--------------------------------------------------------------------------
	// IPAGE ACTIONS
	// The "checked" status of the select previous hierarchy action is kept up to date
	// by adding the action as a property listener to this viewpart and inspecting whether
	// the page it represents is the current page.
	
	// selects a particular hierarchy synset from the history menu
	// sync'ed with removal of pages
	protected class SelectPreviousHierarchyAction extends Action implements IPropertyListener {

		SynsetHierarchyPage fPage;

		public SelectPreviousHierarchyAction(SynsetHierarchyPage page, boolean initiallyChecked) {
			if (page == null) { throw new NullPointerException(); }

			fPage = page;
			// The icon depends on the part of speech of the page's synset, so the page needs a
			// non-null input; pages from the map always have one.
			String key = WordnetUIUtils.getIconPNGImageKey(fPage.getInput().getPOS());
			setImageDescriptor(WordnetUIPlugin.getDefault().getImageRegistry().getDescriptor(key));

			// Listening to the view keeps the check mark in step with the current page after
			// construction.
			SynsetHierarchyViewPart.this.addPropertyListener(this);	
			super.setChecked(initiallyChecked);
			refresh();
		}

		// refresh label
		public void refresh() {
			// The label comes from the view's label provider, so refresh picks up a toggle of
			// synset IDs.
			setText(getLabelProvider().getText(fPage.getInput()));
		}
				
		public void run() {
			showPage(fPage);
		}

		public void propertyChanged(Object source, int propId) {
			// The non-short-circuit | evaluates both tests; anything but this view's current-page
			// change is ignored.
			if ((source != SynsetHierarchyViewPart.this) | (propId != PROPERTY_CURRENTPAGE)) { return; }

			// Checked exactly when this action's page is the current one.
			super.setChecked(fPage == currentPage);
		}
	
		public void setChecked() {}
	}

	
	//--------------------------------------------------------------------------
	// HISTORY MENU CREATOR


	// helper class for Show Previous Hierarchies menu, which facilitates
	// the viewing and selecting of previous synset hierarchies.
	// (regenerates the menu when needed)
	protected class SynsetHistoryMenuCreator implements IMenuCreator {

		/**
		 * Starts out of sync, so the first getMenu builds the menu.
		 */
		boolean fInSync = false;
		Menu fMenu = null; // our cache

		IAction fMyShowHistoryDialogAction;
		
		protected SynsetHistoryMenuCreator() {
			// The menu entry uses its own dialog action with no menu creator, so choosing it opens
			// the dialog instead of a nested drop-down.
			fMyShowHistoryDialogAction = new ShowSynsetHistoryDialogAction(true, null);
		}

		public void setOutOfSync() {
			fInSync = false;
		}

		public Menu getMenu(Control parent) {
			// The cached menu is returned only when it exists and no page or label change has
			// occurred since it was built.
			if (fInSync & (fMenu != null)) { return fMenu; }
			
			// The stale menu is disposed before its replacement is created under the given parent.
			if (fMenu != null) { fMenu.dispose(); }
			fMenu = new Menu(parent);
			
			// Entries follow the insertion order of pages, oldest synset first.
			for (Map.Entry<ISynset, SynsetHierarchyPage> entry : pages.entrySet()) {
				if (entry.getKey() == null) { continue; }
				
				// Actions are cached per page across rebuilds; a reused one only refreshes its
				// label, and its check mark stays up to date through property events.
				SelectPreviousHierarchyAction action = prevActions.get(entry.getValue());
				if (action == null) { 
					action = new SelectPreviousHierarchyAction(entry.getValue(), entry.getValue() == currentPage);
					prevActions.put(entry.getValue(), action);
				} else {
					action.refresh();
				}

				ActionContributionItem item = new ActionContributionItem(action);
				// An index of -1 appends the item at the end of the menu.
				item.fill(fMenu, -1);
			}

			// A separator, then the dialog entry, always close the menu.
			new MenuItem(fMenu, SWT.SEPARATOR);
			ActionContributionItem item = new ActionContributionItem(fMyShowHistoryDialogAction);
			item.fill(fMenu, -1);
			
			fInSync = true;
			return fMenu;
		}
		
		/**
		 * No cascading submenu is offered.
		 */
		public Menu getMenu(Menu parent) { return null; }

		public void dispose() {
			if (fMenu != null) {
				fMenu.dispose();
				fMenu = null;
			}
		}
		
	}
	
	// shows the synset history in a dialog, from which a previous hierarchy is chosen
	protected class ShowSynsetHistoryDialogAction extends ResourceAction2 {

		SynsetHistoryMenuCreator fMenuCreator;
		
		public ShowSynsetHistoryDialogAction(boolean enabled, SynsetHistoryMenuCreator menuCreator) {
			super(WordnetUIMessages.getBundle(), WordnetUIMessages.ACTION_PreviousSynsetHierarchies_prefix);
			setEnabled(enabled);
			fMenuCreator = menuCreator;
			// Giving a menu creator turns the toolbar button into a drop-down; the menu's own
			// entry passes null and stays a plain item.
			setMenuCreator(fMenuCreator);
		}
		
		public SynsetHistoryMenuCreator getHistoryMenuCreator() {
			return fMenuCreator;
		}
		
		public void run() {
			ListDialog dialog = new ListDialog(getSite().getShell());
			dialog.setTitle(getText());
			dialog.setMessage("Choose a synset hierarchy:");
			dialog.setContentProvider(new ArrayContentProvider());
			dialog.setLabelProvider(new SynsetLabelProvider(getLabelProvider().showsIDs()));
			// The dialog lists the synsets of every history page in insertion order.
			dialog.setInput(pages.keySet());
			// Cancel or an empty choice leaves the current page unchanged.
			if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
				showPage(pages.get(dialog.getResult()[0]));
			}
		}
	}
	

	//--------------------------------------------------------------------------
	// CHOOSE POINTER TYPE


	// pops up a list of pointer types to select from
	protected class ChoosePointerTypeAction extends ResourceAction implements IMenuCreator {

		/**
		 * Built once and then reused; the entries keep their check marks through listeners on the
		 * content provider.
		 */
		Menu fMenu;
		
		public ChoosePointerTypeAction() {
			super(WordnetUIMessages.getBundle(), WordnetUIMessages.ACTION_ChoosePointerType_prefix);
			setMenuCreator(this);
		}
		
		/**
		 * The button itself does nothing; only the drop-down entries change the pointer type.
		 */
		public void run() {
			
		}
		
		public void dispose() {
			if (fMenu != null) { fMenu.dispose(); }
		}
		
		public Menu getMenu(Control parent) {
			if (fMenu != null) { return fMenu; }
			fMenu = new Menu(parent);
			
			// One entry for each Pointer constant, initially checked when it is identical to the
			// content provider's current pointer type.
			for (IPointer type : Pointer.values()) {
				ActionContributionItem item = new ActionContributionItem(
						new SelectPointerType(type, type == getContentProvider().getPointerType()));
				item.fill(fMenu, -1);
			}
			return fMenu;
		}
		
		public Menu getMenu(Menu parent) {
			return null;
		}
	}
	

	protected class SelectPointerType extends ResourceAction implements IPropertyListener {

		IPointer fType;

		public SelectPointerType(IPointer type, boolean initiallyChecked) {
			super(WordnetUIMessages.getBundle(), WordnetUIMessages.ACTION_SelectPointerType_prefix);
			if (type == null) { throw new NullPointerException(); }
			fType = type;

			setText(type.getName());
			setChecked(initiallyChecked);

			// Every entry listens to the content provider, so choosing one entry unchecks all the
			// others.
			getContentProvider().addPropertyListener(this);
		}

		public void run() {
			// Only the current page is refreshed here; other pages refresh when showPage next
			// displays them.
			getContentProvider().setPointerType(fType);
			currentPage.refresh();
		}

		public void propertyChanged(Object source, int propId) {
			// property id 1 signals a change of the pointer type
			if ((source != getContentProvider()) | (propId != 1)) { return; }

			// Checked exactly when this entry's type is the provider's pointer type.
			super.setChecked(fType == getContentProvider().getPointerType());
		}
	
		public void setChecked() {}
	}
	

	//--------------------------------------------------------------------------
	// SHOW IDS


	protected class ShowSynsetIDsAction extends ResourceAction {
	
		public ShowSynsetIDsAction(boolean initiallyChecked) {
			// As a checkbox, the action flips its checked state before run, so run reads the new
			// value.
			super(WordnetUIMessages.getBundle(), WordnetUIMessages.ACTION_ShowSynsetIDs_prefix, IAction.AS_CHECK_BOX);
			setChecked(initiallyChecked);
		}

		public void run() {
			fLabelProvider.setShowIDs(isChecked());
			currentPage.refresh();
			// History entries use the same label provider, so the menu is rebuilt to show or hide
			// IDs there too.
			fShowHistoryDialogAction.getHistoryMenuCreator().setOutOfSync();
		}
	}

	
}
