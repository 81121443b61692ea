package edu.mit.discourse.core.rep.relation;

/**
 * Something that shows a relation.
 */
public interface IHasRelation {

	IRelation getRelation();
}
