/*
 * Holds a tagset's id, name, description, target and scope, and keeps its tags in an unmodifiable
 * copy of the list given at construction.
 */
package edu.mit.parsing.core.rep.tag.tagset;

import edu.mit.parsing.core.rep.tag.tagset.models.ITagModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A tagset; its tags are fixed when it is made.
 */
public class TagSet implements ITagset {

	private final String id;
	private final String name;
	private final String description;
	private final String target;
	private final Scope scope;
	private final List<ITag> tags;

	public TagSet(String id, String name, String description, String target, Scope scope, List<ITagModel> tags) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.target = target;
		this.scope = scope;
		// Copying means later changes to the caller's list do not reach the set; each ITagModel is
		// kept as an ITag, which it extends.
		this.tags = Collections.unmodifiableList(new ArrayList<ITag>(tags));
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTarget() {
		return target;
	}

	public Scope getScope() {
		return scope;
	}

	public int size() {
		return tags.size();
	}

	/**
	 * Tags come in the given list's order; calling remove on this iterator throws
	 * UnsupportedOperationException.
	 */
	public Iterator<ITag> iterator() {
		return tags.iterator();
	}
}
