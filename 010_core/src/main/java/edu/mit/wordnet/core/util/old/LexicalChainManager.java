/*
 * Offers add, remove, update and removeAll for sense descriptions, but every body is empty, so
 * calls keep no state.
 */
package edu.mit.wordnet.core.util.old;

import edu.mit.story.core.desc.IDesc;

import java.util.Collection;

public class LexicalChainManager
{

	public void add(IDesc wordSenseDescription) {

	}

	public void remove(IDesc wordSenseDescription) {

	}

	public void update(IDesc wordSenseDescription) {

	}

	public void removeAll(Collection<IDesc> wordSenseDescriptions) {

	}

}
