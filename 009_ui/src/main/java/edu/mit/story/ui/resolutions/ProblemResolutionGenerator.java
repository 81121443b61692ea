/*
 * Both questions the workbench asks about a marker go through getElements, which keeps the
 * registered resolution elements whose problemID matches the marker's problem id attribute.
 * hasResolutions only counts them, while getResolutions also creates the class of each one.
 */
package edu.mit.story.ui.resolutions;

import edu.mit.story.core.build.StoryBuilder;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

/**
 * Offers, for the marker of a story problem, the resolutions registered for its problem id with
 * the extension point edu.mit.story.ui.problemResolutions (elements "resolution" with the
 * attributes problemID and class).
 */
public class ProblemResolutionGenerator implements IMarkerResolutionGenerator2 {

	private static final String POINT_ID = "edu.mit.story.ui.problemResolutions";

	public boolean hasResolutions(IMarker marker) {
		// Only matching elements are counted here and no class is created, so this can be true
		// while getResolutions returns fewer resolutions.
		return !getElements(marker).isEmpty();
	}

	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<IMarkerResolution> result = new ArrayList<IMarkerResolution>();
		for (IConfigurationElement element : getElements(marker))
			try {
				// An element whose class cannot be created is logged and skipped, so the array may
				// hold fewer entries than there are matching elements.
				result.add((IMarkerResolution) element.createExecutableExtension("class"));
			} catch (CoreException e) {
				LogUtils.logError(StoryUIPlugin.getDefault(), e);
			}
		return result.toArray(new IMarkerResolution[result.size()]);
	}

	private static List<IConfigurationElement> getElements(IMarker marker) {
		List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
		String problemID = marker.getAttribute(StoryBuilder.ATTR_PROBLEM_ID, null);
		List<IConfigurationElement> elements = AbstractManager.getElements(POINT_ID, "resolution");
		// A marker without a problem id, or an empty registry, yields an empty list and so no
		// resolutions.
		if (problemID != null && elements != null)
			for (IConfigurationElement element : elements)
				if (problemID.equals(element.getAttribute("problemID")))
					result.add(element);
		return result;
	}
}
