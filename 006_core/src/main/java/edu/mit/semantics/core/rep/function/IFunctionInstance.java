package edu.mit.semantics.core.rep.function;

import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * A place in the text where a function happens: the tokens that tell of it.
 */
public interface IFunctionInstance extends IStructuredData, IHasDisplayText {

	/**
	 * How the text tells of the function.
	 */
	enum InstanceType implements IHasName {
		ACTUAL("Actual"),
		IMPLIED("Implied");

		private final String name;

		private InstanceType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	InstanceType getInstanceType();

	ISegmentSet getSegments();
}
