package edu.mit.semantics.core.rep.function;

import edu.mit.story.core.desc.IStructuredData;

import java.util.Set;

/**
 * A function of the tale and the places in the text where it happens.
 */
public interface IFunction extends IStructuredData {

	IFunctionTag getFunctionTag();

	/**
	 * The instances, in text order.
	 */
	Set<IFunctionInstance> getInstances();
}
