package edu.mit.story.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the files with one of the given extensions (any case; every file if none is given) and
 * the folders, under a root container (the whole workspace if null).
 */
public class ExtensionFileFilter extends ViewerFilter {

	private final IContainer root;
	private final String[] extensions;

	public ExtensionFileFilter(IContainer root, String[] extensions) {
		this.root = root;
		this.extensions = (extensions == null) ? new String[0] : extensions;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof IResource))
			return false;
		IResource resource = (IResource) element;
		if (root != null && !root.getFullPath().isPrefixOf(resource.getFullPath())
				&& !resource.getFullPath().isPrefixOf(root.getFullPath()))
			return false;
		if (!(resource instanceof IFile))
			return true;
		if (extensions.length == 0)
			return true;
		for (String ext : extensions)
			if (ext.equalsIgnoreCase(resource.getFileExtension()))
				return true;
		return false;
	}
}
