package edu.mit.semantics.core.rep.semrole;

import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.RemoveRepresentationsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;

import java.util.Collections;
import java.util.Set;

/**
 * Labels the semantic roles of a whole story anew with the default factory, adding the parses
 * and the other antecedents it lacks.
 */
public class GenerateSemroleModelChange extends AbstractModelChange {

	public GenerateSemroleModelChange() {
		super("Generate Semantic Roles");
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		Set<IRep> reps = Collections.singleton(SemRoleRep.getInstance());
		AddRepsWithConfigChange add = new AddRepsWithConfigChange(reps, null, null);
		if (!model.supports(SemRoleRep.getInstance()))
			return add.apply(source, model);
		return new CompositeModelChange(new RemoveRepresentationsChange(reps), add).apply(source, model);
	}
}
