package edu.mit.discourse.core.rep.referent;

import edu.mit.story.core.desc.IStructuredData;

import java.util.List;

/**
 * Something the story talks about: a name and the references to it, in text order.
 */
public interface IReferent extends IStructuredData {

	String getName();

	List<IReference> getReferences();

	/**
	 * The reference with the given id, or null.
	 */
	IReference getReference(int id);
}
