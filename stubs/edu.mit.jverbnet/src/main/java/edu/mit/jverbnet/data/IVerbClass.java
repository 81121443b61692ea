/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

import java.util.List;

/**
 * A VerbNet class or subclass (e.g. give-13.1-1): its members, thematic roles and frames; a
 * subclass also has the roles of its parent.
 */
public interface IVerbClass {

	String getID();

	/**
	 * The class this one is a subclass of, or null.
	 */
	IVerbClass getParent();

	List<IMember> getMembers();

	List<IThematicRole> getThematicRoles();

	List<IFrame> getFrames();
}
