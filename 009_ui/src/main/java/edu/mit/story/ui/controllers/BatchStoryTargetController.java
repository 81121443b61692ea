/*
 * Collects target files for a batch operation into the model's target list by walking a resource
 * and, recursively, every accessible container under it. A file matches when its extension equals
 * the configured one ignoring case.
 */
package edu.mit.story.ui.controllers;

import edu.mit.story.core.datamodel.IBatchTargetModel;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A {@link IBatchTargetController} whose targets are the files with one extension (any case); a
 * file is added once.
 */
public class BatchStoryTargetController<M extends IBatchTargetModel> implements IBatchTargetController<M> {

	private final M model;
	private final String extension;

	public BatchStoryTargetController(M model, String extension) {
		if (model == null)
			throw new NullPointerException();
		if (extension == null)
			throw new NullPointerException();
		this.model = model;
		this.extension = extension;
	}

	public M getModel() {
		return model;
	}

	public String getFileExtension() {
		return extension;
	}

	public void addAllTargets(IResource resource) {
		if (resource instanceof IFile) {
			// A file without an extension has a null extension, and equalsIgnoreCase(null) is
			// false, so it is never taken. The contains check keeps a file from being listed
			// twice, for example when both a folder and its subfolder are added.
			if (extension.equalsIgnoreCase(resource.getFileExtension()) && !model.getTargets().contains(resource))
				model.getTargets().add((IFile) resource);
		} else if (resource instanceof IContainer && resource.isAccessible()) {
			try {
				for (IResource member : ((IContainer) resource).members())
					addAllTargets(member);
			} catch (CoreException e) {
				// If members() fails, that container's files are skipped; targets added before the
				// failure stay in the list.
				LogUtils.logError(StoryUIPlugin.getDefault(), e);
			}
		}
	}
}
