package edu.mit.discourse.core.rep.refprops;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * Something the text says about what a referring expression refers to: the tokens that say it
 * (its extent) and its type.
 */
public interface IReferentProperty extends IStructuredData, IHasDisplayText {

	PropertyType getType();

	ISegmentSet getExtent();

	/**
	 * The description the property is about.
	 */
	IDesc getReferringExpression();
}
