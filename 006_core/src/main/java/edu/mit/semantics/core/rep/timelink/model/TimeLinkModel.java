/*
 * Holds the editable state of one time link, which is a relation type plus source, related and
 * signal sub-models, and builds a TimeLink from it in toLink. The model listens to each sub-model.
 * An edit there, a new relation type or loading an existing link description marks the view out of
 * sync and notifies change listeners. The relation type decides which reps the source and related
 * models accept. Clearing restores the temporal unspecified relation and empties the sub-models,
 * and dispose detaches the story listener and disposes the sub-models.
 */
package edu.mit.semantics.core.rep.timelink.model;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.core.rep.token.TokenSegmentModel;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkType;
import edu.mit.semantics.core.rep.timelink.TimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.validation.Message;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

public class TimeLinkModel extends AbstractViewModel implements ITimeLinkModel, IModelListener, ChangeListener {

	/**
	 * calculateMessage returns this while the relation type is unspecified, which is also the
	 * default and cleared state.
	 */
	public static final Message noRelTypeMsg = new Message("No relationship type has been specified", IMessageProvider.ERROR);

	// -----------------------------------------------------------------------
	// instance vars
	// -----------------------------------------------------------------------
	
	private final IStoryModel storyModel;
	/**
	 * The source and related models start limited to the reps that suit the default relation's
	 * link type. setRelationType limits them again whenever the type changes.
	 */
	private final IDescModel sourceModel;
	private final IDescModel relatedModel;
	private final ISegmentModel signalModel;
	
	private IRelType relType = getDefaultRelType();

	/**
	 * This is the time link description last given to setLoaded, or null before any load and after
	 * clear.
	 */
	private IDesc loaded = null;
	
	// -----------------------------------------------------------------------
	// constructor
	// -----------------------------------------------------------------------
	
	public TimeLinkModel(IStoryModel model) {
		// The story model must be non-null. This model registers itself as the story's listener
		// here and removes itself in dispose.
		if (model == null)
			throw new NullPointerException();

		storyModel = model;
		storyModel.addModelListener(this);
		relType = getDefaultRelType();
		sourceModel = new DescModel(model, relType.getType().getAppropriateReps());
		relatedModel = new DescModel(model, relType.getType().getAppropriateReps());
		signalModel = new TokenSegmentModel(model);
		// Listening to all three sub-models sends their edits through stateChanged, so this
		// model's own listeners see a change to any part.
		sourceModel.addChangeListener(this);
		relatedModel.addChangeListener(this);
		signalModel.addChangeListener(this);
		}
	
	// -----------------------------------------------------------------------
	// public methods
	// -----------------------------------------------------------------------

	public LinkType getLinkType() {
		return relType.getType();
		}
	
	public IRelType getRelationType() {
		return relType;
		}

	public IDesc getSource() {
		return sourceModel.getDesc();
		}
	
	public IDesc getRelated() {
		return relatedModel.getDesc();
		}
	
	public ISegment getSignal() {
		// An empty token segment is reported as no signal, so toLink builds a link with a null
		// signal rather than an empty one.
		return signalModel.getSegment().isEmpty() ? null : signalModel.asSegment();
		}
	
	public IStoryModel getStoryModel() {
		return storyModel;
		}
	
	public IDescModel getSourceModel() {
		return sourceModel;
		}
	
	public IDescModel getRelatedModel() {
		return relatedModel;
		}
	
	public ISegmentModel getSignalModel() {
		return signalModel;
		}
	
	public void setLinkType(LinkType type) {
		// Changing the link type always selects that type's unspecified relation, which
		// calculateMessage reports as an error until a concrete relation is set.
		setRelationType(type.getUnspecifiedRelation());
		}

	public void setRelationType(IRelType type) {
		if (type == null)
			throw new NullPointerException();
		// The check is by identity: passing the current instance again changes nothing and fires
		// no notification.
		if (relType == type)
			return;

		relType = type;
		sourceModel.setReps(Arrays.asList(relType .getType().getAppropriateReps()));
		relatedModel.setReps(Arrays.asList(relType .getType().getAppropriateReps()));
		setOutOfSync();
		notifyChangeListeners();
		}
	
	/**
	 * Story change events are received but ignored.
	 */
	public void modelChanged(StoryChangeEvent e) {
		}

	/* (non-Javadoc)
	 * @see edu.mit.semantics.core.rep.timelink.model.ITimeLinkModel#setLoaded(edu.mit.story.core.desc.IDesc)
	 */
	public void setLoaded(IDesc desc) {
		// Only time link descriptions are accepted; anything else raises IllegalArgumentException
		// before any state changes.
		if (!TimeLinkRep.getInstance().isType(desc))
			throw new IllegalArgumentException();
		loaded = desc;
		ITimeLink link = (ITimeLink) desc.getData();
		relType = link.getRelationType();
		sourceModel.setDesc(link.getSource());
		relatedModel.setDesc(link.getRelated());
		// A link without a signal clears the signal model by passing null.
		signalModel.setSegment(link.getSignal() == null ? null : link.getSignal().getDescs());
		setOutOfSync();
		notifyChangeListeners();
		}

	/* (non-Javadoc)
	 * @see edu.mit.semantics.core.rep.timelink.model.ITimeLinkModel#getLoaded()
	 */
	public IDesc getLoaded() {
		return loaded;
		}

	public void stateChanged(ChangeEvent e) {
		setOutOfSync();
		notifyChangeListeners();
		}
	
	@Override
	protected void internalClear() {
		loaded = null;
		relType = getDefaultRelType();
		sourceModel.clear();
		relatedModel.clear();
		signalModel.clear();
		}
	
	/**
	 * This checks the same fields that internalClear resets. The relation type is compared by
	 * identity with the default.
	 */
	public boolean isCleared() {
		if (loaded != null)
			return false;
		if (relType != getDefaultRelType())
			return false;
		if (!sourceModel.isCleared())
			return false;
		if (!relatedModel.isCleared())
			return false;
		if (!signalModel.isCleared())
			return false;
		
		return true;
		}

	protected IRelType getDefaultRelType() {
		return LinkType.TEMPORAL.getUnspecifiedRelation();
		}
	
	@Override
	protected IMessageProvider calculateMessage() {
		return relType.isUnspecified()
			? noRelTypeMsg
			: Message.NO_MESSAGE;
		}
	
	public void dispose() {
		storyModel.removeModelListener(this);
		sourceModel.dispose();
		relatedModel.dispose();
		signalModel.dispose();
		}

	public ITimeLink toLink() {
		return new TimeLink(getRelationType(), getSource(), getRelated(), getSignal());
		}
	
	/**
	 * This model does not support any of these four operations; each one always throws
	 * UnsupportedOperationException.
	 */
	public IHasPosition calculatePosition() {
		throw new UnsupportedOperationException();
		}

	public IHasPosition getDisplayPosition() {
		throw new UnsupportedOperationException();
		}
	
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		throw new UnsupportedOperationException();
		}

	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		throw new UnsupportedOperationException();
		}
	
	}
