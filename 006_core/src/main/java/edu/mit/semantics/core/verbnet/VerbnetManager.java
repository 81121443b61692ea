/*
 * Reads the XML files that sit directly in the plug-in's /data/verbnet folder into a VerbNet
 * index. The index is kept only if it opens; dispose forgets it, so call init again before using
 * getLatestIndex.
 */
package edu.mit.semantics.core.verbnet;

import edu.mit.jverbnet.index.VerbIndex;
import edu.mit.semantics.core.SemanticsPlugin;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads the VerbNet class files in the plug-in's /data/verbnet folder.
 */
public class VerbnetManager implements IVerbnetManager {

	private IWorkbenchVerbIndex index;

	public void init() {
		// findEntries does not search subfolders (false), and gives null when nothing matches; an
		// empty list is then used instead.
		Enumeration<URL> files = SemanticsPlugin.getDefault().getBundle().findEntries("/data/verbnet", "*.xml", false);
		WorkbenchVerbIndex result = new WorkbenchVerbIndex(files == null ? Collections.<URL> emptyList()
				: Collections.list(files));
		// If opening fails, the error is logged and any index from an earlier init stays in place.
		if (result.open())
			index = result;
		else
			SemanticsPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, SemanticsPlugin.ID, "Error reading the VerbNet class files"));
	}

	public boolean isInitialized() {
		return index != null;
	}

	public void dispose() {
		index = null;
	}

	public IWorkbenchVerbIndex getLatestIndex() {
		return index;
	}

	private static class WorkbenchVerbIndex extends VerbIndex implements IWorkbenchVerbIndex {
		WorkbenchVerbIndex(Collection<URL> files) {
			super(files);
		}
	}
}
