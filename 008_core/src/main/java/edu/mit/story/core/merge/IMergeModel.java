package edu.mit.story.core.merge;

import edu.mit.story.core.datamodel.IRepSetsModel;
import edu.mit.story.core.datamodel.ITagModel;
import edu.mit.story.core.rep.IRep;

import java.util.SortedMap;

/**
 * The plan for merging a source story into a target story: for each representation of either, what
 * the output takes from them.
 */
public interface IMergeModel extends IRepSetsModel, ITagModel {

	/**
	 * What the output does with a representation.
	 */
	enum Action {
		/** Descriptions of both stories are merged. */
		MERGE,
		/** The source's descriptions are only aligned with the target's, not transferred. */
		ALIGN,
		/** The source's descriptions are taken. */
		TRANSFER_FROM_SOURCE,
		/** The target's descriptions are taken. */
		TRANSFER_FROM_TARGET,
		/** The representation is left out. */
		IGNORE
	}

	/**
	 * Checks (add) or unchecks a representation on the source or the target side, keeping the
	 * plan consistent with the antecedents.
	 */
	void modify(boolean source, boolean add, IRep rep);

	SortedMap<IRep, Action> getOutputReps();

	/**
	 * Whether timing metadata is dropped from the output.
	 */
	boolean getDeleteTimings();

	void setDeleteTimings(boolean value);

	/**
	 * Whether descriptions that align exactly get merge tags.
	 */
	boolean getAddExactAlignMergeTags();

	void setAddExactAlignMergeTags(boolean value);
}
