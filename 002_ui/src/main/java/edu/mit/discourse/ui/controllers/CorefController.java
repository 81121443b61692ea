/*
 * Builds a new coreference from referring expressions captured one at a time in the Story Editor.
 * A private referring expression desc model, wrapped in an anonymous IDescController, holds the
 * current capture. addReferringExpression moves that capture into the shared CorefModel and
 * empties it. setName and addReferringExpression fire change events on the CorefModel, whose
 * message reports a missing expression or a missing name. commit refuses while that message is an
 * error, then writes a Coref edit and clears both the capture and the model.
 */
package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.coref.model.ICorefModel;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.ImmutableDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Makes a coreference of referring expressions captured one by one from the Story Editor.
 */
public class CorefController implements ICorefController {

	private final IStoryEditor editor;
	/**
	 * One model for the controller's whole life; getModel always hands out this instance and clear
	 * empties it in place.
	 */
	private final CorefModel model = new CorefModel();
	private final IDescController<IDescModel> refExpController;

	/**
	 * @param annotationType the annotation type that shows the captured referring expression
	 */
	public CorefController(final IStoryEditor editor, final String annotationType) {
		this.editor = editor;
		// Holds the single referring expression being captured; dispose releases it.
		final IDescModel refExpModel = new DescModel(editor.getStoryModel(), RefExpRep.getInstance());
		this.refExpController = new IDescController<IDescModel>() {
			public IDescModel getDescModel() {
				return refExpModel;
			}

			public String getAnnotationType() {
				return annotationType;
			}

			// Highlights only the captured expression, or nothing while none is captured.
			public Collection<? extends IHasPosition> getAnnotatedRegions() {
				return refExpModel.getDesc() == null ? Collections.<IHasPosition> emptyList()
						: Collections.singletonList(refExpModel.getDesc());
			}

			public IStoryEditor getStoryEditor() {
				return editor;
			}
		};
	}

	public ICorefModel getModel() {
		return model;
	}

	public IDescController<IDescModel> getRefExpController() {
		return refExpController;
	}

	public void setName(String name) {
		// A null or unchanged name fires no event.
		if (name == null || name.equals(model.name))
			return;
		model.name = name;
		model.changed();
	}

	public void addReferringExpression() {
		IDesc refexp = refExpController.getDescModel().getDesc();
		if (refexp == null)
			return;
		// A duplicate expression is not added twice, but the capture is still cleared and a change
		// is still fired.
		if (!model.refexps.contains(refexp))
			model.refexps.add(refexp);
		refExpController.getDescModel().clear();
		model.changed();
	}

	/**
	 * Does nothing while the coreference has an error.
	 */
	public void commit() {
		// The error comes from calculateMessage: either no expressions or a blank name.
		if (model.getMessageType() == IMessageProvider.ERROR)
			return;
		// The name is trimmed only here; the model keeps whatever text was typed.
		Coref coref = new Coref(model.name.trim(), model.refexps);
		// The last argument is null, so no earlier description is replaced and every commit adds a
		// new coreference, timed from the model's start.
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), CorefRep.getInstance(), coref.calculatePosition(),
				coref, new Timing(model.getStart(), "user"), null);
		// Resets both the capture and the model for the next coreference.
		clear();
	}

	public void clear() {
		refExpController.getDescModel().clear();
		model.clear();
	}

	public void dispose() {
		refExpController.getDescModel().dispose();
	}

	/**
	 * The coreference being made; it is itself a coreference, so that trees show it with its
	 * referring expressions.
	 */
	static class CorefModel extends AbstractViewModel implements ICorefModel, ICoref {

		static final IMessageProvider noName = new Message("The coreference needs a name", IMessageProvider.ERROR);
		static final IMessageProvider noRefExps = new Message("Add at least one referring expression",
				IMessageProvider.ERROR);

		private String name = "";
		private final List<IDesc> refexps = new ArrayList<IDesc>();

		void changed() {
			fireChanged();
		}

		/**
		 * None: the page makes new coreferences only.
		 */
		public IDesc getLoaded() {
			return null;
		}

		public String getName() {
			return name;
		}

		/**
		 * Builds a fresh immutable set over the current list on each call.
		 */
		public IDescSet getReferentialExpressions() {
			return new ImmutableDescSet(RefExpRep.getInstance(), refexps);
		}

		public IHasPosition calculatePosition() {
			// The position spans all the collected expressions combined.
			return PositionUtils.combineAll(refexps);
		}

		public IHasPosition getDisplayPosition() {
			return calculatePosition();
		}

		public IStructuredData recalculate(IDesc container, IStoryModel model) {
			return this;
		}

		public boolean equals(IData data, IAlignedStoryModel model) {
			// Only this very object counts as equal.
			return data == this;
		}

		public boolean isCleared() {
			// The name is not trimmed here, so a name of only spaces keeps the model from counting
			// as cleared.
			return name.length() == 0 && refexps.isEmpty();
		}

		@Override
		protected void internalClear() {
			name = "";
			refexps.clear();
		}

		@Override
		protected IMessageProvider calculateMessage() {
			// A missing expression takes precedence over a missing name; with both empty the
			// message is noRefExps.
			if (refexps.isEmpty())
				return noRefExps;
			return name.trim().length() == 0 ? noName : Message.NO_MESSAGE;
		}
	}
}
