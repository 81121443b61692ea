/*
 * Immutable descriptor for one relation property read from the property descriptors file. It holds
 * the property's auto and dropdown flags, its allowed prefixes, its predefined values and, for a
 * mirror property, the ID it mirrors. The shorter constructor builds an original property by
 * passing a null mirror ID to the full one.
 */
package edu.mit.discourse.ui.relprops;

import edu.mit.story.core.descriptor.Descriptor;

import java.util.Collections;
import java.util.List;

public class RelPropDescriptor extends Descriptor implements IRelPropDescriptor {
	
	private final boolean isAuto;
	private final boolean isDropdown;
	private final List<String> prefixes;
	private final List<IRelPropValue> values;
	private final String mirrorOf;
	
	public RelPropDescriptor(String id, String name, String description, List<IRelPropValue> values, boolean auto, boolean dropdown, List<String> prefixes) {
		this(id, null, name, description, values, auto, dropdown, prefixes);
	}
	
	public RelPropDescriptor(String id, String mirrorOf, String name, String description, List<IRelPropValue> values, boolean auto, boolean dropdown, List<String> prefixes) {
		super(id, name, description);
		this.isAuto = auto;
		this.isDropdown = dropdown;
		this.mirrorOf = mirrorOf;
		// Null or empty input becomes the shared empty list; otherwise callers get a read-only
		// view, so later changes to the passed list still show through.
		this.values = (values != null && !values.isEmpty()) ? Collections.unmodifiableList(values) : Collections.<IRelPropValue>emptyList();
		this.prefixes = (prefixes != null && !prefixes.isEmpty()) ? Collections.unmodifiableList(prefixes) : Collections.<String>emptyList();
		
	}

	public List<IRelPropValue> getValues() { return this.values; }

	public boolean isAutomatic() { return this.isAuto; }

	public boolean isDropdown() { return this.isDropdown; }

	public List<String> getPrefixes() { return this.prefixes; }

	public String getMirrorID() { return this.mirrorOf; }

	public boolean isMirror() { 
		// A property counts as a mirror exactly when it was built with a non-null mirror ID.
		if (this.mirrorOf != null) return true;
		else return false;
	}
	
}
