package edu.mit.story.ui.views;

import edu.mit.story.core.descriptor.Descriptor;
import edu.mit.story.core.manager.IHasRepManager;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.ICreatorDescriptor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.helpers.IHelperDescriptor;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.IPageSite;

/**
 * A <code>HelperView</code> for creator pages; i.e., wrapper pages around an
 * <code>IRepCreator</code>, <code>IRepRefCreator</code>, or
 * <code>IRepRefCreatorFactory</code>.
 * 
 */
public class CreatorView extends HelperView<ICreatorPage> {

	/**
	 * Page book for one Story editor's creator pages. A placeholder page stands in when the
	 * manager offers none.
	 */
	public class CreatorPageBookWidget extends
			HelperPageBookWidget<ICreatorPage> {
		/**
		 * Constructor.
		 * 
		 * @param parent The parent to be used when creating the page book;
		 *            never <code>null</code>.
		 * @param style The style to use when creating the page book; see
		 *            {@link Composite} for valid style bits.
		 */
		public CreatorPageBookWidget(IStoryEditor editor, IPageSite site,
				IHasRepManager<ICreatorPage, ICreatorDescriptor<ICreatorPage>> manager,
				Composite parent, int style) {
			super(editor, site, manager, parent, style);
		}

		@Override
		protected HelperPageDesc createDefaultPage() {
			// The placeholder page gets a real ICreatorDescriptor. Code that casts a page's
			// descriptor, such as the details view's linking action, then finds one, and its null
			// preferred details view changes nothing.
			return new HelperPageDesc(new DefaultHelperDescriptor(),
					new DefaultCreatorPage());
		}

		@Override
		protected SelectHelperDropDownAction createSelectAction() {
			return new SelectCreatorPageAction();
		}

		@Override
		protected HelperPageDesc createPageDesc(
				IHelperDescriptor<ICreatorPage> desc, ICreatorPage helper) {
			// Every creator page shares the showCreator command id and its creatorID parameter id.
			return new HelperPageDesc(desc, helper,
					"edu.mit.story.ui.commands.showCreator",
					"edu.mit.story.ui.commands.showCreator.creatorID");
		}

		/**
		 * Action which pulls up a menu showing the available creator pages for
		 * the active Story {@link Editor} wrapped in this view.
		 * 
		 */
		protected class SelectCreatorPageAction extends
				SelectHelperDropDownAction {
			public SelectCreatorPageAction() {
				// The icon is looked up by key in the plugin's image registry; an unknown key
				// gives no descriptor and so no icon.
				super("Creators");
				setImageDescriptor(StoryUIPlugin
						.getDefault()
						.getImageRegistry()
						.getDescriptor(
								"etool16/create_description.gif"));
			}
		}

		/**
		 * Page created by the <code>CreatorView</code> if there are no other
		 * possible pages to show.
		 * 
		 */
		protected class DefaultCreatorPage extends HelperPage implements
				ICreatorPage {
			/**
			 * {@inheritDoc} Creates a <code>Label</code> reading <i>No
			 * creators found for the selected Story Editor</i>.
			 */
			public void createControl(Composite parent) {
				// The outer composite is the page's control so the page book shows and disposes
				// it. FillLayout stretches the wrapping label over the whole area.
				Composite control = new Composite(parent, SWT.NONE);
				setControl(control);

				control.setLayout(new FillLayout());
				Label l = new Label(control, SWT.LEFT | SWT.TOP
						| SWT.WRAP);
				l.setText("No creators found for the selected Story Editor");
			}
		}

		/**
		 * Null-op descriptor used to register the {@link DefaultCreatorPage}.
		 * 
		 */
		protected class DefaultHelperDescriptor extends
				Descriptor implements ICreatorDescriptor<ICreatorPage> {
			/**
			 * Constructor.
			 */
			public DefaultHelperDescriptor() {
				// Every placeholder descriptor carries the same fixed id "id".
				super("id", null, null);
			}

			/**
			 * {@inheritDoc} returns {@code null}.
			 */
			public String getPreferredDetailsView() {
				// No preferred details page, so a linked details view keeps the page it already
				// shows.
				return null;
			}

			/**
			 * {@inheritDoc} This implementation throws
			 * {@link UnsupportedOperationException}. Subclasses should
			 * override to provide meaningful behavior.
			 */
			@Override
			public ICreatorPage create() {
				// The placeholder page is built directly in createDefaultPage rather than through
				// this descriptor.
				throw new UnsupportedOperationException();
			}

			/**
			 * {@inheritDoc} This implementation throws
			 * {@link UnsupportedOperationException}. Subclasses should
			 * override to provide meaningful behavior.
			 */
			public String getClassAttribute() {
				throw new UnsupportedOperationException();
			}

			/**
			 * {@inheritDoc} This implementation throws
			 * {@link UnsupportedOperationException}. Subclasses should
			 * override to provide meaningful behavior.
			 */
			public IConfigurationElement getConfigurationElement() {
				throw new UnsupportedOperationException();
			}

			/**
			 * {@inheritDoc} This implementation throws
			 * {@link UnsupportedOperationException}. Subclasses should
			 * override to provide meaningful behavior.
			 */
			public IRep getRep() {
				throw new UnsupportedOperationException();
			}

			/**
			 * {@inheritDoc} This implementation throws
			 * {@link UnsupportedOperationException}. Subclasses should
			 * override to provide meaningful behavior.
			 */
			public Class<? extends ICreatorPage> getCreatableClass() {
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * {@inheritDoc} This implementation creates a view showing any
	 * <code>IRepHelper</code> instances that implements
	 * <code>ICreatorPage</code> either directly or using adapters.
	 */
	@Override
	protected HelperPageBookWidget<ICreatorPage> createWidget(
			Composite parent, IPageSite site, IStoryEditor editor) {
		// Each Story editor gets its own widget, all backed by the plugin-wide creator page
		// manager.
		return new CreatorPageBookWidget(editor, site,
				StoryUIPlugin.getDefault().getCreatorPageManager(), parent,
				SWT.NONE);
	}
}
