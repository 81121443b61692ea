package edu.mit.semantics.core.rep.semrole;

import edu.mit.story.core.algorithm.IAlgorithm;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.property.IConfiguration;

import java.util.List;

/**
 * A semantic role labeler, registered with the extension point
 * edu.mit.semantics.core.semRoleLabelers.
 */
public interface ISemRoleLabeler extends IAlgorithm {

	/**
	 * The semantic roles of the sentence of a parse description.
	 */
	List<ISemRole> label(IDesc parse, IStoryModel model);

	/**
	 * Takes the labeler's configuration; there is none by default.
	 */
	default void configure(IConfiguration config) {
	}
}
