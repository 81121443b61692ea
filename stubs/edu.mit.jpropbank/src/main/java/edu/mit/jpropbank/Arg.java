/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable argument; a null feature is kept as the empty one.
 */
public class Arg<T extends INode> implements IArg<T> {

	private final String label;
	private final String feature;
	private final List<List<T>> location;

	public Arg(String label, String feature, List<List<T>> location) {
		if (label == null)
			throw new NullPointerException();
		this.label = label;
		this.feature = feature == null ? "" : feature;
		List<List<T>> links = new ArrayList<List<T>>(location.size());
		for (List<T> link : location)
			links.add(Collections.unmodifiableList(new ArrayList<T>(link)));
		this.location = Collections.unmodifiableList(links);
	}

	public List<List<T>> getLocation() {
		return location;
	}

	public String getLabel() {
		return label;
	}

	public String getFeature() {
		return feature;
	}
}
