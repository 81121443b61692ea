/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable roleset.
 */
public class Roleset implements IRoleset {

	private final String lemma;
	private final String id;
	private final String name;
	private final List<IRole> roles;
	private final List<IExample> examples;

	/**
	 * @param vncls the VerbNet classes of the roleset, not kept
	 * @param examples the examples, or null for none
	 * @param framnet the FrameNet frame of the roleset, not kept
	 */
	public Roleset(String lemma, String id, String name, String vncls, List<Role.RoleBuilder> roles,
			List<? extends IExample> examples, String framnet) {
		this.lemma = lemma;
		this.id = id;
		this.name = name == null ? "" : name;
		List<IRole> built = new ArrayList<IRole>(roles.size());
		for (Role.RoleBuilder builder : roles)
			built.add(new Role(builder, this));
		this.roles = Collections.unmodifiableList(built);
		this.examples = examples == null ? Collections.<IExample> emptyList()
				: Collections.unmodifiableList(new ArrayList<IExample>(examples));
	}

	public String getID() {
		return id;
	}

	public String getLemma() {
		return lemma;
	}

	public String getName() {
		return name;
	}

	public List<IRole> getRoles() {
		return roles;
	}

	public IRole getRole(String label, String feature) {
		for (IRole role : roles)
			if (role.getLabel().equalsIgnoreCase(label)
					&& (feature == null || feature.isEmpty() || feature.equalsIgnoreCase(role.getFeature())))
				return role;
		return null;
	}

	public List<IExample> getExamples() {
		return examples;
	}

	@Override
	public String toString() {
		return id;
	}
}
