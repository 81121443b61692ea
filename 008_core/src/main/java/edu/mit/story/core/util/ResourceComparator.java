/*
 * Orders resources by their full paths as portable strings; getInstance creates an instance on
 * first call, then reuses it.
 */
package edu.mit.story.core.util;

import java.util.Comparator;

import org.eclipse.core.resources.IResource;

/**
 * Orders workspace resources by their full paths.
 */
public class ResourceComparator implements Comparator<IResource> {

	private static ResourceComparator instance;

	public static ResourceComparator getInstance() {
		if (instance == null)
			instance = new ResourceComparator();
		return instance;
	}

	protected ResourceComparator() {
	}

	public int compare(IResource one, IResource two) {
		// compareTo compares character codes, so "/B" sorts before "/a".
		return one.getFullPath().toPortableString().compareTo(two.getFullPath().toPortableString());
	}
}
