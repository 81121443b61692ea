package edu.mit.story.ui.widgets;

import edu.mit.story.core.manager.IHasRepManager;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.IHelperDescriptor;
import edu.mit.story.ui.helpers.IHelperPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;

/**
 * A page book with one page per registered helper page whose representation the editor supports.
 * Pages are made when first shown or listed; each has its own action bars, whose global handlers
 * the site's action bars take while the page shows. A drop-down action on the site's toolbar
 * lists the pages. The selection of the page shown is the site's selection. When the page shown
 * changes, listeners of event type {@value #PAGE_CHANGED} get an event whose data is the new
 * {@link HelperPageDesc}.
 */
public abstract class HelperPageBookWidget<H extends IHelperPage> extends Composite {

	protected static final int PAGE_CHANGED = 2094818356;

	private final IStoryEditor editor;
	private final IPageSite site;
	private final IHasRepManager<H, ? extends IHelperDescriptor<H>> manager;
	private final PageBook book;
	private final Map<String, HelperPageDesc> pages = new HashMap<String, HelperPageDesc>();
	private final SelectionForwarder forwarder = new SelectionForwarder();
	private HelperPageDesc defaultPage;
	private HelperPageDesc currentPage;

	public HelperPageBookWidget(IStoryEditor editor, IPageSite site,
			IHasRepManager<H, ? extends IHelperDescriptor<H>> manager, Composite parent, int style) {
		super(parent, style);
		this.editor = editor;
		this.site = site;
		this.manager = manager;
		setLayout(new FillLayout());
		book = new PageBook(this, SWT.NONE);
		site.setSelectionProvider(forwarder);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposePages();
			}
		});
		createActions();
		List<IHelperDescriptor<H>> descs = getDescriptors();
		if (descs.isEmpty() || showPage(descs.get(0).getID()) == null)
			showPage(getDefaultPage());
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public IPageSite getSite() {
		return site;
	}

	/**
	 * The page shown.
	 */
	public HelperPageDesc getCurrentPage() {
		return currentPage;
	}

	/**
	 * Adds the page drop-down to the site's toolbar.
	 */
	protected void createActions() {
		IActionBars bars = site.getActionBars();
		bars.getToolBarManager().add(createSelectAction());
		bars.updateActionBars();
	}

	/**
	 * The page shown when the editor supports no registered page.
	 */
	protected abstract HelperPageDesc createDefaultPage();

	protected abstract SelectHelperDropDownAction createSelectAction();

	protected abstract HelperPageDesc createPageDesc(IHelperDescriptor<H> desc, H helper);

	/**
	 * The registered pages for the representations the editor supports now.
	 */
	protected List<IHelperDescriptor<H>> getDescriptors() {
		List<IHelperDescriptor<H>> result = new ArrayList<IHelperDescriptor<H>>();
		for (IHelperDescriptor<H> desc : manager.getDescriptors()) {
			IRep rep = desc.getRep();
			if (rep == null || editor.supports(rep))
				result.add(desc);
		}
		return result;
	}

	/**
	 * Shows the page of the given id, making it if needed.
	 * 
	 * @return the page, or null if no page of that id is registered for a representation the
	 *         editor supports
	 */
	public HelperPageDesc showPage(String id) {
		HelperPageDesc page = getPageDesc(id);
		if (page != null)
			showPage(page);
		return page;
	}

	/**
	 * The page of the given id, made if needed; null if there is none for this editor.
	 */
	protected HelperPageDesc getPageDesc(String id) {
		HelperPageDesc page = pages.get(id);
		if (page != null)
			return page;
		for (IHelperDescriptor<H> desc : getDescriptors()) {
			if (!desc.getID().equals(id))
				continue;
			H helper = desc.create();
			if (helper == null)
				return null;
			page = createPageDesc(desc, helper);
			pages.put(id, page);
			return page;
		}
		return null;
	}

	protected HelperPageDesc getDefaultPage() {
		if (defaultPage == null)
			defaultPage = createDefaultPage();
		return defaultPage;
	}

	protected void showPage(HelperPageDesc page) {
		page.createControl();
		if (page == currentPage)
			return;
		if (currentPage != null)
			currentPage.getActionBars().deactivate();
		currentPage = page;
		book.showPage(page.getHelper().getControl());
		IActionBars bars = site.getActionBars();
		bars.clearGlobalActionHandlers();
		Map<String, IAction> handlers = page.getActionBars().getGlobalActionHandlers();
		if (handlers != null)
			for (Map.Entry<String, IAction> e : handlers.entrySet())
				bars.setGlobalActionHandler(e.getKey(), e.getValue());
		page.getActionBars().activate();
		bars.updateActionBars();
		forwarder.setProvider(page.selectionProvider);
		Event event = new Event();
		event.data = page;
		notifyListeners(PAGE_CHANGED, event);
	}

	private void disposePages() {
		List<HelperPageDesc> all = new ArrayList<HelperPageDesc>(pages.values());
		if (defaultPage != null)
			all.add(defaultPage);
		for (HelperPageDesc page : all)
			page.dispose();
		pages.clear();
	}

	/**
	 * A page of the book with its descriptor and action bars.
	 */
	public class HelperPageDesc {

		private final IHelperDescriptor<H> descriptor;
		private final H helper;
		private final String commandID;
		private final String parameterID;
		private SubActionBars actionBars;
		private ISelectionProvider selectionProvider;

		public HelperPageDesc(IHelperDescriptor<H> descriptor, H helper) {
			this(descriptor, helper, null, null);
		}

		/**
		 * @param commandID the command that shows a page, run with the page's id as the value of
		 *            the parameter parameterID
		 */
		public HelperPageDesc(IHelperDescriptor<H> descriptor, H helper, String commandID,
				String parameterID) {
			this.descriptor = descriptor;
			this.helper = helper;
			this.commandID = commandID;
			this.parameterID = parameterID;
			helper.setStoryEditor(editor);
			helper.init(site);
		}

		public IHelperDescriptor<H> getDescriptor() {
			return descriptor;
		}

		public H getHelper() {
			return helper;
		}

		/**
		 * The page's own action bars; null until the page is first shown.
		 */
		public SubActionBars getActionBars() {
			return actionBars;
		}

		void createControl() {
			if (actionBars != null)
				return;
			ISelectionProvider siteProvider = site.getSelectionProvider();
			helper.createControl(book);
			if (site.getSelectionProvider() != siteProvider) {
				// the page set the site's selection provider itself
				selectionProvider = site.getSelectionProvider();
				site.setSelectionProvider(siteProvider);
			} else if (helper instanceof IAdaptable) {
				selectionProvider = ((IAdaptable) helper).getAdapter(ISelectionProvider.class);
			}
			actionBars = new SubActionBars(site.getActionBars());
			helper.setActionBars(actionBars);
		}

		/**
		 * The menu item that runs the command showing this page, or null if there is no command.
		 */
		CommandContributionItem createMenuItem() {
			if (commandID == null)
				return null;
			CommandContributionItemParameter param = new CommandContributionItemParameter(site, null,
					commandID, CommandContributionItem.STYLE_PUSH);
			param.label = descriptor.getName();
			param.parameters = Collections.singletonMap(parameterID, descriptor.getID());
			return new CommandContributionItem(param);
		}

		void dispose() {
			helper.dispose();
			if (actionBars != null)
				actionBars.dispose();
		}
	}

	/**
	 * A toolbar action whose drop-down lists the pages for the editor; running it shows the next
	 * page.
	 */
	public class SelectHelperDropDownAction extends Action implements IMenuCreator {

		private Menu menu;
		private final List<CommandContributionItem> items = new ArrayList<CommandContributionItem>();

		public SelectHelperDropDownAction(String text) {
			super(text, IAction.AS_DROP_DOWN_MENU);
			setToolTipText(text);
			setMenuCreator(this);
		}

		@Override
		public void run() {
			List<IHelperDescriptor<H>> descs = getDescriptors();
			if (descs.isEmpty())
				return;
			int index = 0;
			for (int i = 0; i < descs.size(); i++)
				if (currentPage != null && currentPage.getDescriptor() == descs.get(i))
					index = i + 1;
			showPage(descs.get(index % descs.size()).getID());
		}

		public Menu getMenu(Control parent) {
			dispose();
			menu = new Menu(parent);
			for (IHelperDescriptor<H> desc : getDescriptors()) {
				HelperPageDesc page = getPageDesc(desc.getID());
				CommandContributionItem item = page == null ? null : page.createMenuItem();
				if (item != null) {
					item.fill(menu, -1);
					items.add(item);
				}
			}
			if (menu.getItemCount() == 0) {
				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText("(No Pages Available)");
				item.setEnabled(false);
			}
			return menu;
		}

		public Menu getMenu(Menu parent) {
			return null;
		}

		public void dispose() {
			for (CommandContributionItem item : items)
				item.dispose();
			items.clear();
			if (menu != null && !menu.isDisposed())
				menu.dispose();
			menu = null;
		}
	}

	/**
	 * The site's selection provider: hands on the selection of the page shown.
	 */
	private class SelectionForwarder implements ISelectionProvider, ISelectionChangedListener {

		private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();
		private ISelectionProvider provider;

		void setProvider(ISelectionProvider newProvider) {
			if (provider != null)
				provider.removeSelectionChangedListener(this);
			provider = newProvider;
			if (provider != null)
				provider.addSelectionChangedListener(this);
			selectionChanged(new SelectionChangedEvent(this, getSelection()));
		}

		public ISelection getSelection() {
			return provider == null ? StructuredSelection.EMPTY : provider.getSelection();
		}

		public void setSelection(ISelection selection) {
			if (provider != null)
				provider.setSelection(selection);
		}

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.add(listener);
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.remove(listener);
		}

		public void selectionChanged(SelectionChangedEvent event) {
			SelectionChangedEvent forwarded = new SelectionChangedEvent(this, event.getSelection());
			for (ISelectionChangedListener listener : listeners)
				listener.selectionChanged(forwarded);
		}
	}
}
