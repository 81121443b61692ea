/*
 * Editable semantic argument: a segment-set model that also carries a label, a feature and a
 * roleset. It can be filled from a parsed IArg through load, returns that argument, and reports
 * the sentence holding its segments.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.IArg;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ITreeNode;
import edu.mit.story.core.desc.IDesc;

public interface ISemArgModel extends ISemArg, ISegmentSetModel {

    void setLabel(String newLabel);
    
    void setFeature(String newFeature);
    
    void setRoleset(IRoleset roleset);
    
    IRoleset getRoleset();
    
    void load(IArg<? extends ITreeNode> arg);
    
    IArg<? extends ITreeNode> getLoaded();
    
    IDesc getSentence();
    
}
