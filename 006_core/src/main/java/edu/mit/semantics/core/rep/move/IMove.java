package edu.mit.semantics.core.rep.move;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;

import java.util.List;

/**
 * A move of the tale: its number and the descriptions of its functions.
 */
public interface IMove extends IStructuredData {

	int getNumber();

	/**
	 * The function descriptions, in text order.
	 */
	List<IDesc> getFunctions();
}
