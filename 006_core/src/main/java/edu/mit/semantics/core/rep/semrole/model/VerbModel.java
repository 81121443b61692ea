package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.model.IStoryModel;

/**
 * The model of a verb: a token of the story.
 */
public class VerbModel extends DescModel implements IVerbModel {

	public VerbModel(IStoryModel storyModel) {
		super(storyModel, TokenRep.getInstance());
	}
}
