/*
 * Assembles a mental state from a captured character coreference, a captured event and a valence,
 * and writes it to the story. Two DescControllers capture into the Model's character and event
 * sub-models. The Model listens to both, so every capture also fires a change on the Model itself.
 * edit loads an existing state and remembers it so that commit replaces it. commit refuses while
 * the message is an error and clears the page afterwards.
 */
package edu.mit.semantics.ui.controllers;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.mentalstate.IMentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.editor.IStoryEditor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Drives the mental state creator page: the character's coreference (annotation target 1), the
 * event (target 2) and the valence of the event for the character.
 */
public class MentalStateController {

	private final IStoryEditor editor;
	private final Model model;
	private final DescController characterController;
	private final DescController eventController;

	public MentalStateController(IStoryEditor editor) {
		this.editor = editor;
		this.model = new Model(editor.getStoryModel());
		// The outer class passes the Model's private sub-models straight to the controllers, so
		// captures land in the models that calculateMessage checks.
		characterController = new DescController("edu.mit.story.ui.annotation.target1", editor, model.characterModel);
		eventController = new DescController("edu.mit.story.ui.annotation.target2", editor, model.eventModel);
	}

	public Model getModel() {
		return model;
	}

	public DescController getCharacterController() {
		return characterController;
	}

	public DescController getEventController() {
		return eventController;
	}

	public void setValence(Valence valence) {
		// Null or unchanged valences are ignored, which avoids a redundant change event.
		if (valence != null && valence != model.valence) {
			model.valence = valence;
			model.changed();
		}
	}

	/**
	 * Loads the mental state description for editing.
	 */
	public void edit(IDesc desc) {
		IMentalState state = (IMentalState) desc.getData();
		// Clearing first resets valence and loaded before the state's parts are copied in.
		model.clear();
		model.characterModel.setDesc(state.getCharacter());
		model.eventModel.setDesc(state.getEvent());
		model.valence = state.getValence();
		// Remembering the description makes commit replace it rather than add a second state.
		model.loaded = desc;
		model.changed();
	}

	/**
	 * Adds the new mental state to the story, or saves the loaded one, then clears the page. Does
	 * nothing while the character or event is missing.
	 */
	public void commit() {
		if (model.getMessageType() == IMessageProvider.ERROR)
			return;
		// Valence is not validated, so once both descriptions are captured, an untouched page
		// commits with UNKNOWN valence.
		IMentalState state = new MentalState(model.valence, model.characterModel.getDesc(), model.eventModel.getDesc());
		ChangeUtils.edit(this, editor.getStoryModel(), MentalStateRep.getInstance(), state.calculatePosition(), state,
				new Timing(model.getStart(), getClass().getCanonicalName()), model.loaded);
		clear();
	}

	public void clear() {
		model.clear();
	}

	public void dispose() {
		model.dispose();
	}

	/**
	 * The character, event and valence of the mental state, and the description being edited.
	 */
	public static class Model extends AbstractViewModel implements ChangeListener {

		/**
		 * These are the two error messages calculateMessage can return; either one blocks commit.
		 */
		public static final IMessageProvider noCharacter = new Message("Capture the coreference of the character",
				IMessageProvider.ERROR);
		public static final IMessageProvider noEvent = new Message("Capture the event", IMessageProvider.ERROR);

		private final IDescModel characterModel;
		private final IDescModel eventModel;
		private Valence valence = Valence.UNKNOWN;
		private IDesc loaded;

		Model(IStoryModel model) {
			// Each sub-model is created for one rep: coreference for the character and event for
			// the event.
			characterModel = new DescModel(model, CorefRep.getInstance());
			eventModel = new DescModel(model, EventRep.getInstance());
			// Registering as a listener turns every change in either sub-model into a change of
			// this Model.
			characterModel.addChangeListener(this);
			eventModel.addChangeListener(this);
		}

		public Valence getValence() {
			return valence;
		}

		/**
		 * The mental state description being edited, or null for a new one.
		 */
		public IDesc getLoaded() {
			return loaded;
		}

		void changed() {
			fireChanged();
		}

		public void stateChanged(ChangeEvent e) {
			fireChanged();
		}

		@Override
		protected void internalClear() {
			characterModel.clear();
			eventModel.clear();
			valence = Valence.UNKNOWN;
			loaded = null;
		}

		public boolean isCleared() {
			// This mirrors internalClear: the model counts as cleared only when every part is back
			// at the values set there.
			return characterModel.isCleared() && eventModel.isCleared() && valence == Valence.UNKNOWN && loaded == null;
		}

		@Override
		protected IMessageProvider calculateMessage() {
			// The character is checked first. With nothing captured the message is noCharacter,
			// with only the character it is noEvent, and with both it is NO_MESSAGE.
			if (characterModel.getDesc() == null)
				return noCharacter;
			return eventModel.getDesc() == null ? noEvent : Message.NO_MESSAGE;
		}

		@Override
		public void dispose() {
			characterModel.dispose();
			eventModel.dispose();
		}
	}
}
