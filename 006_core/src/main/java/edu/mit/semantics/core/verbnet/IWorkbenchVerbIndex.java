package edu.mit.semantics.core.verbnet;

import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.index.IVerbIndex;

/**
 * A VerbNet index whose classes can be listed.
 */
public interface IWorkbenchVerbIndex extends IVerbIndex, Iterable<IVerbClass> {
}
