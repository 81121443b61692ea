package edu.mit.discourse.core.rep.coref.changes;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.model.change.StoryChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a referring expression from its coreference, if it has one, to another; a coreference
 * left empty goes.
 */
public class MoveRefexpModelChange extends AbstractModelChange {

	private final IDesc target;
	private final IDesc refexp;

	/**
	 * @param target the coreference description to move to
	 */
	public MoveRefexpModelChange(IDesc target, IDesc refexp) {
		super("Move Referring Expression");
		this.target = target;
		this.refexp = refexp;
	}

	/**
	 * Does nothing if the target is gone or already holds the referring expression.
	 */
	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IDesc to = model.getData().getDescription(target.getID());
		IDesc exp = model.getData().getDescription(refexp.getID());
		if (!CorefRep.getInstance().isType(to) || exp == null
				|| ((ICoref) to.getData()).getReferentialExpressions().contains(exp))
			return null;
		List<IModelChange> changes = new ArrayList<IModelChange>();
		IDesc from = CorefRep.findParent((IRefExp) exp.getData(), model);
		if (from != null) {
			List<IDesc> left = new ArrayList<IDesc>(((ICoref) from.getData()).getReferentialExpressions());
			left.remove(exp);
			changes.add(left.isEmpty() ? new RemoveDescriptionsChange(from) : replace(from, left));
		}
		List<IDesc> joined = new ArrayList<IDesc>(((ICoref) to.getData()).getReferentialExpressions());
		joined.add(exp);
		changes.add(replace(to, joined));
		return new CompositeModelChange(changes, getName()).apply(source, model);
	}

	/**
	 * The change that gives the coreference of the description the referring expressions.
	 */
	private IModelChange replace(IDesc desc, List<IDesc> refexps) {
		ICoref coref = new Coref(((ICoref) desc.getData()).getName(), refexps);
		return new ReplaceDescriptionChange(getName(), desc,
				new Desc(desc.getID(), desc.getRep(), coref.calculatePosition(), coref, desc.getMetaData()));
	}
}
