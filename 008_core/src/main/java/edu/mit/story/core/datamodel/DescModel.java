/*
 * Holds one selected description from a story model, allowing only descriptions whose type matches
 * at least one rep in a non-empty sorted set. It listens to the story model from construction
 * until dispose; when a change affects its reps, it fetches the description again by ID and
 * replaces the selection if the instance differs. The default description (null here) counts as
 * cleared and gives the default error message.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.validation.Message;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IDescModel}
 */
public class DescModel extends AbstractViewModel implements IDescModel, IModelListener {
	private final SortedSet<IRep> reps;
	private final SortedSet<IRep> externalReps;

	private final IStoryModel model;

	private IDesc desc;

	private IMessageProvider defaultErrorMessage;

	public DescModel(IStoryModel model, IRep... reps) {
		if (model == null) {
			throw new NullPointerException();
		}
		// At least one rep is needed, because with no reps wrongType would reject every
		// description.
		if (reps.length == 0) {
			throw new IllegalArgumentException();
		}
		this.desc = getDefaultDesc();
		this.reps = new TreeSet<IRep>(Arrays.asList(reps));
		this.externalReps = Collections.unmodifiableSortedSet(this.reps);
		this.model = model;
		this.model.addModelListener(this);

		this.defaultErrorMessage = new Message("A description must be selected", IMessageProvider.ERROR);
	}

	@Override
	public SortedSet<IRep> getReps() {
		return externalReps;
	}

	@Override
	public IStoryModel getStoryModel() {
		return model;
	}

	@Override
	public IDesc getDesc() {
		return desc;
	}

	@Override
	public void setDesc(IDesc newDesc) {
		// An identity check: setting the same instance again changes nothing and fires no event.
		if (desc == newDesc) {
			return;
		}
		if (newDesc != null) {
			if (wrongType(newDesc)) {
				throw new IllegalArgumentException();
			}
		}
		desc = newDesc;
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public void setReps(Collection<IRep> newReps) {
		Set<IRep> newRepSet = new TreeSet<IRep>(newReps);

		if (newRepSet.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (reps.equals(newRepSet)) {
			return;
		}

		reps.clear();
		reps.addAll(newRepSet);

		// A selected description that no longer matches any of the new reps is dropped.
		if (wrongType(desc)) {
			desc = null;
		}

		setOutOfSync();
		notifyChangeListeners();
	}

	/**
	 * True when no rep in reps accepts desc; for example, with reps {A, B} where only
	 * B.isType(desc) is true, the result is false.
	 */
	protected final boolean wrongType(IDesc desc) {
		for (IRep rep : reps) {
			if (rep.isType(desc)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setDefaultErrorMessage(IMessageProvider defaultErrorMessage) {
		// A null message is stored as Message.NO_MESSAGE, so calculateMessage never returns null
		// from here.
		this.defaultErrorMessage = (defaultErrorMessage == null) ? Message.NO_MESSAGE : defaultErrorMessage;
		setOutOfSync();
	}

	@Override
	protected void internalClear() {
		desc = getDefaultDesc();
	}

	@Override
	public boolean isCleared() {
		if (desc == getDefaultDesc()) {
			return true;
		}
		return false;
	}

	protected IDesc getDefaultDesc() {
		return null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		if (desc == getDefaultDesc()) {
			return defaultErrorMessage;
		}
		return Message.NO_MESSAGE;
	}

	@Override
	public void modelChanged(StoryChangeEvent e) {
		if ((desc != null) && e.affects(reps)) {
			IDesc newDesc = model.getData().getDescription(desc.getID());
			if (newDesc != desc) {
				// setDesc checks the type of the new instance again and notifies listeners.
				setDesc(newDesc);
			}
		}
	}

	@Override
	public void dispose() {
		model.removeModelListener(this);
	}

	@Override
	public int getLength() {
		// -1 means nothing is selected; the same holds for the two offsets below.
		return (desc == null) ? -1 : desc.getLength();
	}

	@Override
	public int getOffset() {
		return (desc == null) ? -1 : desc.getOffset();
	}

	@Override
	public int getRightOffset() {
		return (desc == null) ? -1 : desc.getRightOffset();
	}
}
