package edu.mit.story.ui;

import edu.mit.story.core.manager.IHasRepManager;
import edu.mit.story.ui.helpers.CreatorPageManager;
import edu.mit.story.ui.helpers.DetailsPageManager;
import edu.mit.story.ui.helpers.ICreatorDescriptor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.helpers.IHelperDescriptor;
import edu.mit.story.ui.util.ColorManager;

import org.osgi.framework.BundleContext;

/**
 * The activator of the story UI plug-in. It hands out the managers of the creator and details
 * pages, each read from its extension point on first use, and the shared colours.
 */
public class StoryUIPlugin extends AbstractIconPlugin {

	private static StoryUIPlugin plugin;

	private IHasRepManager<ICreatorPage, ICreatorDescriptor<ICreatorPage>> creatorPageManager;
	private IHasRepManager<IDetailsPage, IHelperDescriptor<IDetailsPage>> detailPageManager;
	private ColorManager colorManager;

	public StoryUIPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static StoryUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The manager of the creator pages, initialized; a failed initialization is tried again on
	 * the next call.
	 */
	public synchronized IHasRepManager<ICreatorPage, ICreatorDescriptor<ICreatorPage>> getCreatorPageManager() {
		if (creatorPageManager == null)
			creatorPageManager = new CreatorPageManager();
		if (!creatorPageManager.isInitialized())
			creatorPageManager.init();
		return creatorPageManager;
	}

	/**
	 * The manager of the details pages, initialized; a failed initialization is tried again on
	 * the next call.
	 */
	public synchronized IHasRepManager<IDetailsPage, IHelperDescriptor<IDetailsPage>> getDetailPageManager() {
		if (detailPageManager == null)
			detailPageManager = new DetailsPageManager();
		if (!detailPageManager.isInitialized())
			detailPageManager.init();
		return detailPageManager;
	}

	public synchronized ColorManager getColorManager() {
		if (colorManager == null)
			colorManager = new ColorManager();
		return colorManager;
	}
}
