package edu.mit.story.core.agreement;

import edu.mit.story.core.rep.IRep;

import java.util.List;

/**
 * The registry of agreement calculators.
 */
public interface IAgreementCalculatorManager {

	/**
	 * The calculators registered for the representation or for every representation; an empty
	 * list if there is none.
	 */
	List<IAgreeCalcDescriptor> getDescriptors(IRep rep);
}
