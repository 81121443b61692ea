/*
 * Editable semantic role that joins the ISemRole view with a predicate model. It loads from a
 * description and holds a chosen roleset, the set of possible rolesets, and the sorted argument
 * models with their sentence.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.story.core.desc.IDesc;

import java.util.Collection;
import java.util.SortedSet;

/**
 * Semantic role model interface.
 * 
 */
public interface ISemRoleModel extends ISemRole, IPredicateModel {

    void load(IDesc desc);
    
    IDesc getLoaded();
    
    void setRoleSet(IRoleset roleSet);
    
    void setPossibleRoleSets(Collection<? extends IRoleset> roleSets);

    SortedSet<IRoleset> getPossibleRoleSets();

    SortedSet<ISemArgModel> getArgumentModels();

    IDesc getSentence();
    
}
