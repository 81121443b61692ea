package edu.mit.story.core.agreement;

import edu.mit.story.core.descriptor.ICreatableDescriptor;

/**
 * An agreement calculator registered for a representation.
 */
public interface IAgreeCalcDescriptor extends ICreatableDescriptor<IAgreementCalculator> {
}
