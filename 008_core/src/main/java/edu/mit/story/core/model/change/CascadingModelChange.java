package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.EditTextChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Applies a change, then brings the descriptions of every other representation up to date,
 * antecedents first: those that refer to changed descriptions are recalculated, then the factory
 * computes anew what the change touched. Redone and undone as the changes it applied.
 */
public class CascadingModelChange extends AbstractModelChange {

	private final IModelChange change;

	public CascadingModelChange(IModelChange change) {
		super(change.getName());
		this.change = change;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		StoryChangeEvent first = change.apply(source, model);
		if (first == null)
			return null;
		List<StoryChangeEvent> events = new ArrayList<StoryChangeEvent>();
		// an edit of the text names what it moved for the views; the rest follows its characters alone
		StoryChangeEvent touched = change instanceof EditTextChange ? new StoryChangeEvent(source, model,
				first.doChange, first.undoChange, Collections.singletonMap(CharRep.getInstance(),
						first.getChange(CharRep.getInstance()))) : first;
		events.add(touched);
		StoryChangeEvent event = touched;
		for (IRep rep : model.getSupported()) {
			StoryChangeEvent recalculated = event.affects(rep.getAntecedents()) ? recalculate(source, model, rep) : null;
			if (recalculated != null) {
				events.add(recalculated);
				event = CompositeModelChange.combine(source, model, events, getName());
			}
			// the change itself set the descriptions of the representations it touched
			IDescFactory factory = touched.affects(rep) ? null : model.getFactory(rep);
			IModelChange update = factory == null ? null : factory.calculateChange(event);
			StoryChangeEvent updated = update == null ? null : update.apply(source, model);
			if (updated != null) {
				events.add(updated);
				event = CompositeModelChange.combine(source, model, events, getName());
			}
		}
		events.set(0, first);
		return CompositeModelChange.combine(source, model, events, getName());
	}

	/**
	 * Rebuilds each description of the representation whose data refers to other descriptions
	 * through its recalculate: replaced by the result, removed when the result is null. A
	 * description the user made whose data no longer reads back from the story goes as well.
	 */
	private StoryChangeEvent recalculate(Object source, IMutableStoryModel model, IRep rep) {
		List<IModelChange> changes = new ArrayList<IModelChange>();
		List<IDesc> removed = new ArrayList<IDesc>();
		for (IDesc desc : model.getData().getDescriptions(rep)) {
			IData data = desc.getData();
			if (data instanceof IStructuredData) {
				IStructuredData now = ((IStructuredData) data).recalculate(desc, model);
				IHasPosition position = now == null ? null : now.calculatePosition();
				if (now == null)
					removed.add(desc);
				else if (now != data)
					changes.add(new ReplaceDescriptionChange(getName(), desc,
							new Desc(desc.getID(), rep, position == null ? desc : position, now, desc.getMetaData())));
			} else if (AbstractDescFactory2.isUserSpecified(desc)
					&& rep.reconstitute(desc, rep.serialize(data), model) == null)
				removed.add(desc);
		}
		if (!removed.isEmpty())
			changes.add(new RemoveDescriptionsChange(removed.toArray(new IDesc[removed.size()])));
		return changes.isEmpty() ? null : new CompositeModelChange(changes, getName()).apply(source, model);
	}

	/**
	 * Combines the wrapped changes, if they combine.
	 */
	@Override
	public IModelChange combineWith(IModelChange next) {
		if (!(next instanceof CascadingModelChange))
			return null;
		IModelChange combined = change.combineWith(((CascadingModelChange) next).change);
		return combined == null ? null : new CascadingModelChange(combined);
	}
}
