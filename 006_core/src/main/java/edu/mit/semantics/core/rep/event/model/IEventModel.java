package edu.mit.semantics.core.rep.event.model;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.model.IStoryModel;

/**
 * Editable view model of an event.
 */
public interface IEventModel extends IViewModel {

	IStoryModel getStoryModel();

	/**
	 * The tokens of the event's full extent.
	 */
	ISegmentSetModel getEventModel();

	ISegmentSetModel getHeadModel();

	ISegmentModel getPolarityModel();

	ISegmentModel getModalityModel();

	/**
	 * Marks that the event has no polarity tokens, rather than none chosen yet.
	 */
	void setPolarityEmpty(boolean empty);

	/**
	 * Marks that the event has no modality tokens, rather than none chosen yet.
	 */
	void setModalityEmpty(boolean empty);

	POS getPOS();

	void setPOS(POS pos);

	Tense getTense();

	void setTense(Tense tense);

	Aspect getAspect();

	void setAspect(Aspect aspect);
}
