/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.data;

/**
 * A type of thematic role (Agent, Theme, Recipient, ...).
 */
public interface IThematicRoleType {

	String getID();
}
