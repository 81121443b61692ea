/*
 * Edits an event before it is stored: four token models for extent, head, polarity and modality,
 * plus part of speech, tense and aspect. Each token model and each setter fires this model's
 * change, and EventClassifer reads the extent tokens and story model here to set tense and aspect.
 * The message shows the extent model's own error first, then requires a head.
 */
package edu.mit.semantics.core.rep.event.model;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.rep.token.TokenSegmentModel;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.validation.Message;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Editable view model of an event. Its token models do not follow the story's changes.
 */
public class EventModel extends AbstractViewModel implements IEventModel, ChangeListener {

	public static final Message noHeadMsg = new Message("The event must have a head", IMessageProvider.ERROR);

	private final IStoryModel storyModel;
	private final ISegmentSetModel eventModel;
	private final ISegmentSetModel headModel;
	private final ISegmentModel polarityModel;
	private final ISegmentModel modalityModel;

	/**
	 * Flags kept apart from the polarity and modality token models; in this class they count only
	 * toward isCleared.
	 */
	private boolean polarityEmpty = false;
	private boolean modalityEmpty = false;
	/**
	 * All three start at UNSPECIFIED, the same defaults internalClear restores and isCleared
	 * checks for.
	 */
	private POS pos = POS.UNSPECIFIED;
	private Tense tense = Tense.UNSPECIFIED;
	private Aspect aspect = Aspect.UNSPECIFIED;

	public EventModel(IStoryModel model) {
		// A null story model fails here at once rather than inside the token models built from it.
		if (model == null)
			throw new NullPointerException();
		storyModel = model;
		eventModel = new SegmentSetModel(TokenRep.getInstance(), model);
		headModel = new SegmentSetModel(TokenRep.getInstance(), model);
		polarityModel = new TokenSegmentModel(model, false);
		modalityModel = new TokenSegmentModel(model, false);
		eventModel.addChangeListener(this);
		headModel.addChangeListener(this);
		polarityModel.addChangeListener(this);
		// Subscribing to all four token models lets any token edit reach this model's listeners
		// through stateChanged.
		modalityModel.addChangeListener(this);
	}

	public IStoryModel getStoryModel() {
		return storyModel;
	}

	public ISegmentSetModel getEventModel() {
		return eventModel;
	}

	public ISegmentSetModel getHeadModel() {
		return headModel;
	}

	public ISegmentModel getPolarityModel() {
		return polarityModel;
	}

	public ISegmentModel getModalityModel() {
		return modalityModel;
	}

	public void setPolarityEmpty(boolean empty) {
		polarityEmpty = empty;
		fireChanged();
	}

	public void setModalityEmpty(boolean empty) {
		modalityEmpty = empty;
		fireChanged();
	}

	public POS getPOS() {
		return pos;
	}

	public void setPOS(POS pos) {
		// Null is stored as UNSPECIFIED, so getPOS never returns null; the tense and aspect
		// setters do the same.
		this.pos = pos == null ? POS.UNSPECIFIED : pos;
		fireChanged();
	}

	public Tense getTense() {
		return tense;
	}

	public void setTense(Tense tense) {
		this.tense = tense == null ? Tense.UNSPECIFIED : tense;
		fireChanged();
	}

	public Aspect getAspect() {
		return aspect;
	}

	public void setAspect(Aspect aspect) {
		this.aspect = aspect == null ? Aspect.UNSPECIFIED : aspect;
		fireChanged();
	}

	/**
	 * Fired by the token models.
	 */
	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	@Override
	protected void internalClear() {
		// Clearing resets each token model and every field to its initial value, so isCleared
		// holds afterward as long as the token models report cleared.
		eventModel.clear();
		headModel.clear();
		polarityModel.clear();
		modalityModel.clear();
		polarityEmpty = false;
		modalityEmpty = false;
		pos = POS.UNSPECIFIED;
		tense = Tense.UNSPECIFIED;
		aspect = Aspect.UNSPECIFIED;
	}

	public boolean isCleared() {
		return eventModel.isCleared() && headModel.isCleared() && polarityModel.isCleared()
				&& modalityModel.isCleared() && !polarityEmpty && !modalityEmpty && pos == POS.UNSPECIFIED
				&& tense == Tense.UNSPECIFIED && aspect == Aspect.UNSPECIFIED;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// An error in the extent model is reported by returning that model itself as the message
		// provider, ahead of the missing-head check.
		if (eventModel.getMessageType() == IMessageProvider.ERROR)
			return eventModel;
		return headModel.isCleared() ? noHeadMsg : Message.NO_MESSAGE;
	}

	@Override
	public void dispose() {
		eventModel.dispose();
		headModel.dispose();
		polarityModel.dispose();
		modalityModel.dispose();
	}
}
