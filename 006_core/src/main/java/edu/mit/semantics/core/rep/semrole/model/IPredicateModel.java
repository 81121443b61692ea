package edu.mit.semantics.core.rep.semrole.model;

/**
 * Adds a features model to IVerbModel.
 * 
 */
public interface IPredicateModel extends IVerbModel {

    /**
     * In PredicateModel this is never null and is fixed when the model is constructed.
     */
    IFeaturesModel getFeaturesModel();

}
