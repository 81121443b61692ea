package edu.mit.story.core.agreement;

import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.rep.IHasRep;

import java.util.List;

/**
 * One result of an agreement calculation, with the results it is made of. Its string form shows
 * the whole tree.
 */
public interface IAgreementResult extends IHasName, IHasDescription, IHasRep {

	List<IAgreementResult> getChildren();
}
