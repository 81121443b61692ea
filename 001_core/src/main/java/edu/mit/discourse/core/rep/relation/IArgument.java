package edu.mit.discourse.core.rep.relation;

import java.util.List;

/**
 * An argument of a relation, with the adjuncts attached to it.
 */
public interface IArgument extends IAdjunct {

	List<IAdjunct> getAdjuncts();
}
