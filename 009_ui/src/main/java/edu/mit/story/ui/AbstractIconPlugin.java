package edu.mit.story.ui;

import edu.mit.story.core.IdentifiedPlugin;

import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Base of the activators of the story UI plug-ins. The image registry holds every icon of the
 * plug-in's icons folder under its path in that folder, such as "obj16/sentence.gif".
 */
public abstract class AbstractIconPlugin extends IdentifiedPlugin {

	/**
	 * The folder of the plug-in that holds its icons.
	 */
	public static final String ICONS_FOLDER = "/icons/";

	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		Enumeration<URL> icons = getBundle().findEntries(ICONS_FOLDER, "*.*", true);
		while (icons != null && icons.hasMoreElements()) {
			URL url = icons.nextElement();
			String path = url.getPath();
			int start = path.indexOf(ICONS_FOLDER);
			if (start >= 0 && !path.endsWith("/"))
				registry.put(path.substring(start + ICONS_FOLDER.length()), ImageDescriptor.createFromURL(url));
		}
	}
}
