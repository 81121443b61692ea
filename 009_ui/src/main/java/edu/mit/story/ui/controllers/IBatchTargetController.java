package edu.mit.story.ui.controllers;

import edu.mit.story.core.datamodel.IBatchTargetModel;

import org.eclipse.core.resources.IResource;

/**
 * Mediates the user's choice of the target files of a batch operation.
 */
public interface IBatchTargetController<M extends IBatchTargetModel> {

	M getModel();

	/**
	 * The extension of the files the controller takes as targets.
	 */
	String getFileExtension();

	/**
	 * Adds the resource if it is a target file, or else every target file in it.
	 */
	void addAllTargets(IResource resource);
}
