/*
 * A generic contract for loading from a value of type L and returning one.
 */
package edu.mit.story.core.datamodel;

public interface ILoadable<L> {
	L getLoaded();

	void load(L loader);
}
