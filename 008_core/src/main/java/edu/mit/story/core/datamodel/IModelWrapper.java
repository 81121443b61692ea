/*
 * Exposes the array of view models held by an implementing object.
 */
package edu.mit.story.core.datamodel;

public interface IModelWrapper {

	IViewModel[] getModels();
}
