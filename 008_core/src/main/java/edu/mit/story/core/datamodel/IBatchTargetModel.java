package edu.mit.story.core.datamodel;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * An IOutputTargetModel that additionally holds a list of Story file targets.
 */
public interface IBatchTargetModel extends IOutputTargetModel {
	/**
	 * In BatchTargetModel this list is live, and edits fire change events.
	 */
	List<IFile> getTargets();
}
