/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sf.extjwnl.data.PointerType;

/**
 * The pointer types of WordNet; there is one object for each.
 */
public class Pointer implements IPointer {

	private static final List<Pointer> all = new ArrayList<Pointer>();

	static {
		for (PointerType type : PointerType.values())
			all.add(new Pointer(type));
	}

	public static final Pointer HYPERNYM = all.get(PointerType.HYPERNYM.ordinal());

	private final PointerType type;

	private Pointer(PointerType type) {
		this.type = type;
	}

	public String getName() {
		return type.getLabel();
	}

	/**
	 * The pointer type of extJWNL that this one stands for.
	 */
	public PointerType getType() {
		return type;
	}

	@Override
	public String toString() {
		return getName();
	}

	public static Collection<Pointer> values() {
		return Collections.unmodifiableList(all);
	}
}
