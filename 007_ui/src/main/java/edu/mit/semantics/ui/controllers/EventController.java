/*
 * Gathers an event's token spans and features on the event creator page and writes them to the
 * story as one event description. Four segment controllers capture spans into sub-models of a
 * single Model. The setters write features into that same Model and fire a change only when the
 * value actually differs. load fills the Model from an existing event and remembers it, so that
 * commit replaces that description instead of adding one. commit then clears everything for the
 * next event.
 */
package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.ui.controllers.SegmentSetController;
import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.ui.controllers.SegmentController;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.Event;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.core.rep.event.model.EventModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the event creator page: the tokens of the event (annotation target 1), of its head
 * (target 2), polarity (target 3) and modality (target 4), and its class and other features.
 */
public class EventController {

	private final IStoryEditor editor;
	private final Model model;
	private final SegmentSetController eventController;
	private final SegmentSetController headController;
	private final SegmentController polarityController;
	private final SegmentController modalityController;

	public EventController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new Model(editor.getStoryModel());
		// Each capture controller is bound to its own annotation target id and writes straight
		// into the matching sub-model of the shared Model.
		eventController = new SegmentSetController(editor, "edu.mit.story.ui.annotation.target1", model.getEventModel());
		headController = new SegmentSetController(editor, "edu.mit.story.ui.annotation.target2", model.getHeadModel());
		polarityController = new SegmentController("edu.mit.story.ui.annotation.target3", editor, model.getPolarityModel());
		modalityController = new SegmentController("edu.mit.story.ui.annotation.target4", editor, model.getModalityModel());
	}

	public Model getModel() {
		return model;
	}

	public SegmentSetController getEventController() {
		return eventController;
	}

	public SegmentSetController getHeadController() {
		return headController;
	}

	public SegmentController getPolarityController() {
		return polarityController;
	}

	public SegmentController getModalityController() {
		return modalityController;
	}

	public void setEventClass(EventClass eventClass) {
		// Null and unchanged values are ignored. Class, polarity and cardinality have no setters
		// on Model, so the controller assigns the fields directly and then calls changed() itself.
		if (eventClass != null && eventClass != model.eventClass) {
			model.eventClass = eventClass;
			model.changed();
		}
	}

	public void setPOS(POS pos) {
		if (pos != null && pos != model.getPOS())
			model.setPOS(pos);
	}

	public void setTense(Tense tense) {
		if (tense != null && tense != model.getTense())
			model.setTense(tense);
	}

	public void setAspect(Aspect aspect) {
		if (aspect != null && aspect != model.getAspect())
			model.setAspect(aspect);
	}

	public void setPolarity(boolean polarity) {
		if (polarity != model.polarity) {
			model.polarity = polarity;
			model.changed();
		}
	}

	public void setCardinality(int cardinality) {
		if (cardinality != model.cardinality) {
			model.cardinality = cardinality;
			model.changed();
		}
	}

	/**
	 * Loads the event description for editing.
	 */
	public void load(IDesc desc) {
		IEvent event = (IEvent) desc.getData();
		// Clearing first drops spans and features left over from a previous event, so optional
		// parts this event lacks stay empty.
		model.clear();
		model.getEventModel().setSegments(event.getEventTokens());
		model.getHeadModel().setSegments(event.getHeadTokens());
		// Polarity and modality tokens are optional. When they are null the sub-model stays
		// cleared, and segment() later turns it back into null.
		if (event.getPolarityTokens() != null)
			model.getPolarityModel().setSegment(event.getPolarityTokens().getDescs());
		if (event.getModalityTokens() != null)
			model.getModalityModel().setSegment(event.getModalityTokens().getDescs());
		model.setPOS(event.getPOS());
		model.setTense(event.getTense());
		model.setAspect(event.getAspect());
		// These fields are assigned directly, and the single changed() at the end announces the
		// whole load.
		model.eventClass = event.getEventClass();
		model.polarity = event.getPolarity();
		model.cardinality = event.getCardinality();
		// cardinalityTokens has no setter, so it only ever carries over from a loaded event and
		// stays null for new ones.
		model.cardinalityTokens = event.getCardinalityTokens();
		model.loaded = desc;
		model.changed();
	}

	/**
	 * Adds the new event to the story, or saves the loaded one, then clears the page. Does nothing
	 * while the model is in error.
	 */
	public void commit() {
		// A model still at its defaults holds nothing to save, so commit skips it, just as it
		// skips a model in error.
		if (model.isCleared() || model.getMessageType() == IMessageProvider.ERROR)
			return;
		IEvent event = new Event(model.eventClass, new SegmentSet(model.getEventModel().getSegments()),
				new SegmentSet(model.getHeadModel().getSegments()), model.getPOS(), model.getTense(), model.getAspect(),
				model.polarity, segment(model.getPolarityModel()), model.cardinality, model.cardinalityTokens,
				segment(model.getModalityModel()));
		ChangeUtils.edit(this, editor.getStoryModel(), EventRep.getInstance(), event.calculatePosition(), event,
				new Timing(model.getStart(), getClass().getCanonicalName()), model.loaded);
		clear();
	}

	/**
	 * A cleared optional segment model stands for an absent part and becomes null in the event.
	 */
	private static ISegment segment(ISegmentModel model) {
		return model.isCleared() ? null : model.asSegment();
	}

	public void clear() {
		model.clear();
	}

	public void dispose() {
		model.dispose();
	}

	/**
	 * The event model with the class, polarity and cardinality of the event, and the event
	 * description being edited.
	 */
	public static class Model extends EventModel {

		/**
		 * The defaults are OCCURRENCE class, positive polarity and zero cardinality. internalClear
		 * and isCleared repeat these values, so all three places must change together.
		 */
		private EventClass eventClass = EventClass.OCCURRENCE;
		private boolean polarity = true;
		private int cardinality = 0;
		private ISegment cardinalityTokens;
		private IDesc loaded;

		Model(IStoryModel model) {
			super(model);
		}

		public EventClass getEventClass() {
			return eventClass;
		}

		public boolean getPolarity() {
			return polarity;
		}

		public int getCardinality() {
			return cardinality;
		}

		/**
		 * The event description being edited, or null for a new one.
		 */
		public IDesc getLoaded() {
			return loaded;
		}

		/**
		 * Lets the enclosing controller fire a change after it writes fields directly.
		 */
		void changed() {
			fireChanged();
		}

		@Override
		protected void internalClear() {
			super.internalClear();
			eventClass = EventClass.OCCURRENCE;
			polarity = true;
			cardinality = 0;
			cardinalityTokens = null;
			loaded = null;
		}

		@Override
		public boolean isCleared() {
			// cardinalityTokens is not tested here, but only load sets it, and load also sets
			// loaded.
			return super.isCleared() && eventClass == EventClass.OCCURRENCE && polarity && cardinality == 0
					&& loaded == null;
		}
	}
}
