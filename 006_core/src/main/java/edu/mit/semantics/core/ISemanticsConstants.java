/*
 * String constants shared across the plugin; KEY_DefaultSemRoleLabelerID is the preference key
 * whose default SemanticsPreferenceInitializer sets.
 */
package edu.mit.semantics.core;

public interface ISemanticsConstants {

	String EXTPOINT_ELEM_SemRoleLabeler = "semRoleLabeler";

	String FACTORY_PARAM_SemRoleLabeler = "semRoleLabeler";

	String KEY_DefaultSemRoleLabelerID = "DefaultSemRoleLabelerID";

}
