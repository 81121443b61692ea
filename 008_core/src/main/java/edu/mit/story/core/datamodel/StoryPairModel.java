package edu.mit.story.core.datamodel;

import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;

import java.io.File;
import java.util.SortedSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * A {@link IStoryPairModel}: the source and the target are story files of the workspace, read
 * when they are set.
 */
public class StoryPairModel extends ResourcePairModel implements IStoryPairModel {

	private IStoryModel sourceModel = null;
	private IStoryModel targetModel = null;

	/**
	 * A file that cannot be read as a story is refused.
	 */
	@Override
	public boolean setSource(File file) {
		IStoryModel model = load(file);
		if (model == null) {
			return false;
		}
		sourceModel = model;
		return super.setSource(file);
	}

	@Override
	public boolean setTarget(File file) {
		IStoryModel model = load(file);
		if (model == null) {
			return false;
		}
		targetModel = model;
		return super.setTarget(file);
	}

	/**
	 * The story in the workspace file at the location, or null.
	 */
	protected IStoryModel load(File file) {
		if (file == null) {
			return null;
		}
		IFile res = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
				Path.fromOSString(file.getAbsolutePath()));
		return (res == null || !res.exists()) ? null : StoryModelImporter.extractModel(res, null);
	}

	@Override
	public IStoryModel getSourceModel() {
		return sourceModel;
	}

	@Override
	public IStoryModel getTargetModel() {
		return targetModel;
	}

	/**
	 * The representations of the source story; empty when there is none.
	 */
	@Override
	public SortedSet<IRep> getSupportedSource() {
		return (sourceModel == null) ? new RepSet() : sourceModel.getSupported();
	}

	@Override
	public SortedSet<IRep> getSupportedTarget() {
		return (targetModel == null) ? new RepSet() : targetModel.getSupported();
	}

	@Override
	protected void internalClear() {
		super.internalClear();
		sourceModel = null;
		targetModel = null;
	}
}
