package edu.mit.story.ui.views;

import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.IHelperPage;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * A view showing a <code>HelperPageBook</code> for the active editor.
 * 
 */
public abstract class HelperView<H extends IHelperPage> extends
		PageBookView {
	/**
	 * A <code>Page</code> wrapper for a <code>HelperPageBook</code>.
	 * 
	 */
	protected class HelperViewPage extends Page {
		/**
		 * The editor is fixed at construction. The widget exists only after createControl, and
		 * getControl() returns null before then.
		 */
		private final IStoryEditor editor;
		private HelperPageBookWidget<H> widget;

		/**
		 * Constructor.
		 * 
		 * @param editor The editor this page wraps; must not be
		 *            <code>null</code>.
		 */
		public HelperViewPage(IStoryEditor editor) {
			// Fails at construction rather than later when the page is used.
			if (editor == null)
				throw new NullPointerException();
			this.editor = editor;
		}

		/**
		 * @return The <code>Editor</code> for which this view is marked to
		 *         display helper information.
		 */
		public IStoryEditor getStoryEditor() {
			return editor;
		}

		/**
		 * Creates an associated HelperPageBook control.
		 * 
		 * @param parent
		 *            the parent control
		 */
		public void createControl(Composite parent) {
			widget = createWidget(parent, getSite(), editor);
		}

		/**
		 * Returns the control for this page.
		 * 
		 * @return the control for this page
		 */
		public Control getControl() {
			return widget;
		}

		/**
		 * Sets the focus.
		 */
		public void setFocus() {
			// Valid only after createControl has built the widget.
			getControl().setFocus();
		}
	}

	/**
	 * The property id for <code>getCurrentPage</code>.
	 */
	public static final int PROP_CURRENT_PAGE = 2025 + 536;

	/**
	 * A map from part to page record.
	 */
	private Map<IWorkbenchPart, PageRec> mapPartToRec = new HashMap<IWorkbenchPart, PageRec>();

	/*
	 * (non-Javadoc) Method declared on PageBookView
	 */
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		page.setMessage("No Story Editor available at this time.");
		// initPage comes first so the page has its site before its control is built.
		initPage(page);
		page.createControl(book);
		return page;
	}

	/*
	 * (non-Javadoc) Method declared on PageBookView
	 */
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// Non-Story parts get no page; returning null makes PageBookView show the default page for
		// them.
		IStoryEditor editor = isImportant(part) ? (IStoryEditor) part
				: null;
		if (editor == null) {
			return null;
		}
		IPageBookViewPage page = new HelperViewPage(editor);
		initPage(page);
		// Each page's control is created inside the view's page book so PageBookView can switch
		// between pages.
		page.createControl(getPageBook());
		PageRec result = new PageRec(part, page);
		// Kept so doDestroyPage can forget the record when the part goes away.
		mapPartToRec.put(part, result);
		return result;
	}

	/**
	 * {@inheritDoc} This implementation forgets the page record of the part
	 * and disposes its page.
	 */
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		mapPartToRec.remove(part);
		// The page is disposed before its record.
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	/*
	 * (non-Javadoc) Method declared on PageBookView
	 */
	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		// With no workbench page there is no bootstrap part, and the default page shows.
		return page == null ? null : page.getActiveEditor();
	}

	/*
	 * (non-Javadoc) Method declared on PageBookView
	 */
	protected boolean isImportant(IWorkbenchPart part) {
		return part instanceof IStoryEditor;
	}

	/*
	 * @see org.eclipse.ui.part.PageBookView#showPageRec(org.eclipse.ui.part.PageBookView.PageRec)
	 */
	@Override
	protected void showPageRec(PageRec pageRec) {
		super.showPageRec(pageRec);
		// Fired after super so listeners calling getCurrentPage() see the new page; the details
		// view's linking relies on this.
		firePropertyChange(PROP_CURRENT_PAGE);
	}

	/**
	 * Creates the actual page book for this view. Subclasses should override to
	 * create the correct kind of widget.
	 * 
	 * @param parent The {@link Composite} in which to nest the widget.
	 * @param site The {@link IPageSite} that manages this view.
	 * @param editor The {@link IStoryEditor} for which this view provides help
	 *            items.
	 * @return An {@link HelperPageBookWidget} parameterized for this view.
	 */
	protected abstract HelperPageBookWidget<H> createWidget(
			Composite parent, IPageSite site, IStoryEditor editor);
}
