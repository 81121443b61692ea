/*
 * Shared fallback Roleset with six numbered roles, 0 through 5, each described by broad labels
 * such as agent or patient rather than verb-specific meanings. getInstance creates it on first
 * call and returns the same object afterwards.
 */
package edu.mit.semantics.core.propbank;

import edu.mit.jpropbank.frames.Role;
import edu.mit.jpropbank.frames.Roleset;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for generic role set, i.e., if there is no corresponding role set
 * available.
 */
public class GenericRoleSet extends Roleset {

	private static GenericRoleSet instance = null;

	public static GenericRoleSet getInstance() {
		if (instance == null) {
			instance = new GenericRoleSet();
		}
		return instance;
	}

	/**
	 * Protected rather than private, so subclasses can call it while getInstance remains the
	 * normal way to obtain the shared object.
	 */
	protected GenericRoleSet() {
		super("generic", "lemma.XX", "Generic", null,
				makeGenericRoleBuilders(), null, null);
	}

	/**
	 * Static because it runs inside the super call's arguments, before the instance can be used.
	 */
	private static List<Role.RoleBuilder> makeGenericRoleBuilders() {
		final List<Role.RoleBuilder> result = new ArrayList<Role.RoleBuilder>(5);
		result.add(new Role.RoleBuilder("0", null,
				"Subject, Agent, Theme", null));
		result.add(new Role.RoleBuilder("1", null, "Object, Patient", null));
		result.add(new Role.RoleBuilder("2", null, "Instrument", null));
		result.add(new Role.RoleBuilder("3", null, "Start State, Start Point",
				null));
		result.add(new Role.RoleBuilder("4", null,
				"Benefactive, End State, End Point", null));
		result.add(new Role.RoleBuilder("5", null, "Direction or Attribute",
				null));
		return result;
	}

}
