package edu.mit.story.ui.controllers;

import edu.mit.story.core.datamodel.IResourcePairModel;

import java.io.File;

/**
 * Mediates the user's choice of a source and a target for a {@link IResourcePairModel}.
 */
public interface IResourcePairController<M extends IResourcePairModel> {

	M getModel();

	/**
	 * @return true if the model took the file or folder
	 */
	boolean setSource(File file);

	/**
	 * @return true if the model took the file or folder
	 */
	boolean setTarget(File file);
}
