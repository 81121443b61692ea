package edu.mit.story.ui.views;

import edu.mit.story.core.manager.IHasRepManager;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorDescriptor;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.helpers.IHelperDescriptor;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.services.IDisposable;
import org.osgi.framework.Bundle;

/**
 * A <code>HelperView</code> for detail pages; i.e., wrapper pages around an
 * <code>IRepDetails</code>, <code>IRepRefDetails</code>, or
 * <code>IRepRefDetailsFactory</code>, or an adapter thereof.
 * 
 */
public class DetailsView extends HelperView<IDetailsPage> {
	/**
	 * Details page book for one Story editor, with a toolbar toggle that links it to the creator
	 * view.
	 */
	public class DetailsPageBookWidget extends
			HelperPageBookWidget<IDetailsPage> {
		private ToggleLinkingAction linkingAction;

		/**
		 * Constructor.
		 * 
		 * @param site The site of this page book.
		 * @param parent The parent to be used when creating the page book;
		 *            never <tt>null</tt>.
		 * @param style The style to use when creating the page book; see
		 *            {@link Composite} for valid style bits.
		 */
		public DetailsPageBookWidget(IStoryEditor editor, IPageSite site,
				IHasRepManager<IDetailsPage, IHelperDescriptor<IDetailsPage>> manager,
				Composite parent, int style) {
			super(editor, site, manager, parent, style);
		}

		@Override
		protected void createActions() {
			IActionBars actionBars = getSite().getActionBars();
			// Added before super.createActions() so it is placed ahead of anything the superclass
			// contributes to the toolbar.
			linkingAction = new ToggleLinkingAction();
			actionBars.getToolBarManager().add(linkingAction);
			super.createActions();
		}

		@Override
		protected HelperPageDesc createDefaultPage() {
			// Unlike the creator view, the placeholder page here is paired with a null descriptor.
			return new HelperPageDesc(null, new DefaultDetailsPage());
		}

		@Override
		protected SelectHelperDropDownAction createSelectAction() {
			return new SelectDetailsPageAction();
		}

		@Override
		protected HelperPageDesc createPageDesc(
				IHelperDescriptor<IDetailsPage> desc,
				IDetailsPage helper) {
			return new HelperPageDesc(desc, helper,
					"edu.mit.story.ui.commands.showDetails",
					"edu.mit.story.ui.commands.showDetails.detailsID");
		}

		public ToggleLinkingAction getLinkingAction() {
			return linkingAction;
		}

		@Override
		public void dispose() {
			// Unhooks from the creator view and its page book before this widget goes, so no
			// listener outlives the view.
			getSite().getPage().removePartListener(linkingAction);
			linkingAction.dispose();
			super.dispose();
		}

		/**
		 * Action that links this view to the <code>CreatorView</code>, showing
		 * the details page preferred by the creator's current page.
		 * 
		 */
		protected class ToggleLinkingAction extends Action implements
				IPartListener, IPropertyListener, DisposeListener, Listener,
				IDisposable {
			/**
			 * Set while linked to an open creator view. Both fields are cleared together in
			 * partClosed.
			 */
			private CreatorView creator = null;
			private CreatorView.CreatorPageBookWidget widget = null;

			/**
			 * Constructor.
			 * 
			 */
			public ToggleLinkingAction() {
				// As a check box, each run() sees the already toggled checked state.
				super(null, AS_CHECK_BOX);
				setId("linking");
				setActionDefinitionId("edu.mit.story.ui.commands.toggleLinkToCreator");
				setToolTipText("Link with Creator");
				// Icons come from the org.eclipse.ui bundle; the $nl$ segment lets FileLocator
				// pick a locale-specific file.
				Bundle b = Platform.getBundle("org.eclipse.ui");
				URL url = FileLocator.find(b, new Path(
						"$nl$/icons/full/elcl16/synced.png"), null);
				setImageDescriptor(ImageDescriptor.createFromURL(url));
				url = FileLocator.find(b, new Path(
						"$nl$/icons/full/dlcl16/synced.png"), null);
				setDisabledImageDescriptor(ImageDescriptor.createFromURL(url));
			}

			/**
			 * Toggles listening to part events for the view. As long as the
			 * action is checked, partOpened() and partClosed() notifications
			 * are sent. partOpened() and partClosed() are what actually hook
			 * and unhook the <code>CreatorView</code>.
			 * 
			 */
			@Override
			public void run() {
				if (isChecked()) {
					getSite().getPage().addPartListener(this);

					// handle case where the CreatorView is already open
					IWorkbenchPage activePage = getSite().getWorkbenchWindow()
							.getActivePage();
					// The creator view's id must equal its canonical class name, both here and in
					// partOpened.
					IViewPart part = activePage
							.findView(CreatorView.class.getCanonicalName());
					if (part != null)
						partOpened(part);
				}
				else {
					getSite().getPage().removePartListener(this);
					// Unchecking also drops any link to a creator view and its page book.
					dispose();
				}
			}

			/**
			 * {@inheritDoc} This method hooks up to a {@link CreatorView} when
			 * one is opened. We don't do anything if we already have a
			 * {@link CreatorView}.
			 */
			public void partOpened(IWorkbenchPart part) {
				// Only one creator view is linked at a time; others are ignored until it closes.
				if (creator != null)
					return;

				if (part != null
						&& part.getSite().getId()
								.equals(CreatorView.class.getCanonicalName())) {

					// A matching id alone is not enough; only a CreatorView instance is hooked.
					creator = part instanceof CreatorView ? (CreatorView) part
							: null;
					if (creator == null)
						return;
					creator.addPropertyListener(this);
					// Checks the page the creator already shows, since no property event is fired
					// for it.
					propertyChanged(creator, CreatorView.PROP_CURRENT_PAGE);
				}
			}

			/**
			 * {@inheritDoc} This method hooks up to the Creator's
			 * {@link PageBookWidget} once that Page Book is available.
			 */
			public void propertyChanged(Object source, int propId) {
				if (creator == null || source != creator)
					return;
				// Once a page book is linked, later page switches in the creator no longer change
				// which widget is watched.
				if (widget != null)
					return;
				if (propId != CreatorView.PROP_CURRENT_PAGE)
					return;

				// The Creator's current page has changed. If the new page
				// belongs to this view's editor, listen to its page book

				IPage page = creator.getCurrentPage();
				HelperViewPage helperPage = page instanceof HelperView.HelperViewPage ? (HelperViewPage) page
						: null;

				// Creator pages for other editors are skipped; linking waits until a page for this
				// view's editor is current.
				if (helperPage == null
						|| helperPage.getStoryEditor() != getStoryEditor())
					return;

				widget = page.getControl() instanceof CreatorView.CreatorPageBookWidget ? (CreatorView.CreatorPageBookWidget) page
						.getControl() : null;

				// The event type listened for here must match the one built below and the one
				// checked in handleEvent.
				widget.addListener(PAGE_CHANGED, this);
				widget.addDisposeListener(this);

				// Manually trigger a handleEvent to show the details page
				// preferred by the Creator's current page
				Event e = new Event();
				e.widget = widget;
				e.type = PAGE_CHANGED;
				e.data = widget.getCurrentPage();
				// The current page is sent as event data so the preferred details page shows at
				// once, not only at the next page change.
				handleEvent(e);
			}

			public void handleEvent(Event event) {
				if (event.widget != widget)
					return;
				if (event.type != PAGE_CHANGED)
					return;

				// Event data is expected to be the HelperPageDesc of the creator's new page;
				// anything else is ignored.
				Object pageDescObj = event.data;
				HelperPageDesc desc = pageDescObj instanceof HelperPageBookWidget.HelperPageDesc ? (HelperPageDesc) pageDescObj
						: null;
				if (desc == null)
					return;

				IHelperDescriptor<?> helperDesc = desc.getDescriptor();
				ICreatorDescriptor<?> creatorDesc = helperDesc instanceof ICreatorDescriptor<?> ? (ICreatorDescriptor<?>) helperDesc
						: null;

				String id = creatorDesc.getPreferredDetailsView();
				// A null preferred id leaves the current details page in place.
				if (id != null)
					showPage(id);
			}

			/**
			 * Only the typed listener is removed; the widget field stays set until partClosed.
			 */
			public void widgetDisposed(DisposeEvent e) {
				if (widget == null)
					return;
				if (e.widget == widget)
					widget.removeListener(PAGE_CHANGED, this);
			}

			/**
			 * Unhooks from the linked <code>CreatorView</code> when it is
			 * closed.
			 * 
			 * @param part The part that was closed.
			 */
			public void partClosed(IWorkbenchPart part) {
				if (creator == null || part != creator)
					return;

				// removeListener on a disposed widget would throw, and a disposed widget has
				// already dropped its listeners.
				if (widget != null && !widget.isDisposed())
					widget.removeListener(PAGE_CHANGED, this);
				widget = null;

				if (creator != null)
					creator.removePropertyListener(this);
				creator = null;
			}

			public void dispose() {
				// Passing the linked creator makes partClosed's identity check match; with none
				// linked this does nothing.
				partClosed(creator);
			}

			/**
			 * Linking reacts only to parts opening and closing.
			 */
			public void partActivated(IWorkbenchPart part) {
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			public void partDeactivated(IWorkbenchPart part) {
			}
		}

		/**
		 * Action which pulls up a menu showing the available detail pages for
		 * the active Story {@link Editor} wrapped in this view.
		 * 
		 */
		protected class SelectDetailsPageAction extends
				SelectHelperDropDownAction {
			public SelectDetailsPageAction() {
				super("Details");
				setImageDescriptor(StoryUIPlugin
						.getDefault()
						.getImageRegistry()
						.getDescriptor(
								"cview16/details_view.gif"));
			}
		}

		/**
		 * Page created by the <code>DetailsView</code> if there are no helpers.
		 * 
		 */
		protected class DefaultDetailsPage extends HelperPage implements IDetailsPage {
			public void createControl(Composite parent) {
				// The outer composite is the page's control; FillLayout stretches the wrapping
				// label over the whole area.
				Composite control = new Composite(parent, SWT.NONE);
				setControl(control);
				control.setLayout(new FillLayout());
				Label l = new Label(control, SWT.LEFT | SWT.TOP
						| SWT.WRAP);
				l.setText("No detail views found for the selected Story Editor");
			}
		}
	}

	/**
	 * {@inheritDoc} This implementation creates a view showing any
	 * <code>IRepHelper</code> instances that implements
	 * <code>IDetailsPage</code> either directly or using adapters.
	 */
	@Override
	protected HelperPageBookWidget<IDetailsPage> createWidget(Composite parent,
			IPageSite site, IStoryEditor editor) {
		// Each Story editor gets its own widget, all backed by the plugin-wide detail page
		// manager.
		return new DetailsPageBookWidget(editor, site,
				StoryUIPlugin.getDefault().getDetailPageManager(), parent,
				SWT.NONE);
	}

}
