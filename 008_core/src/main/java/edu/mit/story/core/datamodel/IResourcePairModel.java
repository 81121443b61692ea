package edu.mit.story.core.datamodel;

import java.io.File;

public interface IResourcePairModel extends ITagModel {
	/**
	 * @param file a valid file
	 * @return true iff a valid file is set
	 */
	boolean setSource(File file);

	/**
	 * Returns the file last accepted by setSource.
	 */
	File getSourceFile();

	/**
	 * @param file a valid file
	 * @return true iff a valid file is set
	 */
	boolean setTarget(File file);

	File getTargetFile();
}
