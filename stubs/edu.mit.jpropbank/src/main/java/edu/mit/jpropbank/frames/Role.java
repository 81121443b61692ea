/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

import java.util.Locale;

/**
 * A role of a roleset, made by the roleset from a {@link RoleBuilder}.
 */
public class Role implements IRole {

	private final String label;
	private final String feature;
	private final String description;
	private final IRoleset roleset;

	protected Role(RoleBuilder builder, IRoleset roleset) {
		this.label = "ARG" + builder.n.toUpperCase(Locale.ENGLISH);
		this.feature = builder.f == null ? "" : builder.f;
		this.description = builder.descr == null ? "" : builder.descr;
		this.roleset = roleset;
	}

	public String getLabel() {
		return label;
	}

	public String getFeature() {
		return feature;
	}

	public String getDescription() {
		return description;
	}

	public IRoleset getRoleset() {
		return roleset;
	}

	@Override
	public String toString() {
		return label + (feature.isEmpty() ? "" : "-" + feature) + ": " + description;
	}

	/**
	 * The attributes of a role element of a frames file: n (0-5, m or a), f, descr and the
	 * VerbNet roles, which are not kept.
	 */
	public static class RoleBuilder {

		final String n;
		final String f;
		final String descr;

		public RoleBuilder(String n, String f, String descr, String vnroles) {
			this.n = n;
			this.f = f;
			this.descr = descr;
		}
	}
}
