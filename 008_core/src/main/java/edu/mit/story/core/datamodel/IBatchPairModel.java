package edu.mit.story.core.datamodel;

import com.google.common.collect.Table;

import org.eclipse.core.resources.IFile;

/**
 * Defines a view model suitable for the source and target selection of batch operations
 */
public interface IBatchPairModel extends IResourcePairModel, IOutputTargetModel, IRepSetsModel {

	/**
	 * A source file may be associated with several target files, so the associations are kept in a Table.
	 */
	Table<IFile, IFile, Boolean> getResourcePairs();
}
