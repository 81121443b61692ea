/*
 * Description model that also exposes the story model behind it.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.model.IStoryModel;

public interface IVerbModel extends IDescModel {

    IStoryModel getStoryModel();
    
}
