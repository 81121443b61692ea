/*
 * Serves as the plug-in's activator and shared instance, and lazily builds the relation-property
 * manager on first request. It keeps the manager only if initialization succeeds.
 */
package edu.mit.discourse.ui;

import edu.mit.discourse.ui.relprops.IRelPropManager;
import edu.mit.discourse.ui.relprops.RelPropManager;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.AbstractIconPlugin;

import org.osgi.framework.BundleContext;

/**
 * The Discourse activator class controls the Discourse plug-in life cycle.
 * The plug-in provides access to plug-in-wide resources.
 */
public class DiscourseUIPlugin extends AbstractIconPlugin
{
	// Singleton instance
	private static DiscourseUIPlugin plugin;
	
	// Manager of relation properties
	private IRelPropManager relPropManager;
	
	public static DiscourseUIPlugin getDefault()
	{
		return plugin;
	}

	public DiscourseUIPlugin()
	{
		super();
		// Records the instance the framework creates so getDefault can return it. getDefault
		// returns null before construction and after stop.
		plugin = this;
	}
	
	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}
	
	public IRelPropManager getRelPropManager()
	{
		if (relPropManager == null)
		{
			relPropManager = new RelPropManager();
			try { relPropManager.init(); }
			catch (Exception e) { LogUtils.logError(this, e); }
			finally {
				if (!relPropManager.isInitialized())
				{
					LogUtils.logError(this, DiscourseUIMessages.MSG_RelPropManagerFailedInit);
					// Discards a manager that failed to initialize, so this call returns null and
					// the next call starts over with a fresh manager.
					relPropManager = null;
				}
			}
		}
		return relPropManager;
	}
}
