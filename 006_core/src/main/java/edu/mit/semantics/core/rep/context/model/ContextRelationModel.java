/*
 * Edits a context relation: a token model for its signal and an ordered list of argument models.
 * load disposes any current arguments and builds new ones from a stored relation, toRelation turns
 * the models back into a relation, and the message stays an error while there are fewer than two
 * arguments. Signal edits and list changes fire this model's change.
 */
package edu.mit.semantics.core.rep.context.model;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.context.ContextRelation;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model of a context relation being made or edited: the tokens of its signal and the models of
 * its arguments.
 */
public class ContextRelationModel extends AbstractViewModel implements IContextRelationModel, ChangeListener {

	public static final IMessageProvider tooFewArgs = new Message("A relation needs at least two arguments",
			IMessageProvider.ERROR);

	/**
	 * Kept so load can build argument models over the same story.
	 */
	private final IStoryModel storyModel;
	private final ISegmentSetModel signalModel;
	/**
	 * Argument models in order; this model does not listen to them, so edits inside one argument
	 * are heard only from that argument model.
	 */
	private final List<IContextRelArgModel> args = new ArrayList<IContextRelArgModel>();
	private IDesc loaded;

	public ContextRelationModel(IStoryModel model) {
		storyModel = model;
		signalModel = new SegmentSetModel(TokenRep.getInstance(), model);
		signalModel.addChangeListener(this);
	}

	public ISegmentSetModel getSignalModel() {
		return signalModel;
	}

	public List<IContextRelArgModel> getArguments() {
		return Collections.unmodifiableList(args);
	}

	/**
	 * Adds a new argument, or with an old one puts the new in its place.
	 */
	public void putArgument(IContextRelArgModel oldArg, IContextRelArgModel newArg) {
		// indexOf uses equals; with a null or absent oldArg the index is -1 and newArg is appended
		// at the end.
		int index = args.indexOf(oldArg);
		if (index < 0)
			args.add(newArg);
		else
			args.set(index, newArg);
		fireChanged();
	}

	public void removeArgument(IContextRelArgModel arg) {
		if (args.remove(arg))
			fireChanged();
	}

	/**
	 * Takes the signal and arguments of the relation description for editing.
	 */
	public void load(IDesc desc) {
		IContextRelation relation = (IContextRelation) desc.getData();
		// Clearing first disposes the old argument models and nulls loaded, which is why loaded is
		// set only after it.
		internalClear();
		loaded = desc;
		for (IContextArg arg : relation.getArguments()) {
			ContextRelArgModel model = new ContextRelArgModel(storyModel);
			model.load(arg);
			args.add(model);
		}
		// A relation without signal leaves the signal model cleared, which toRelation maps back to
		// a null signal.
		if (relation.getSignal() != null)
			signalModel.setSegments(relation.getSignal());
		fireChanged();
	}

	public IDesc getLoaded() {
		return loaded;
	}

	/**
	 * The relation of the model; it must have two arguments or more.
	 */
	public IContextRelation toRelation() {
		List<IContextArg> result = new ArrayList<IContextArg>(args.size());
		for (IContextRelArgModel arg : args)
			result.add(((ContextRelArgModel) arg).toArg());
		return new ContextRelation(signalModel.isCleared() ? null : signalModel.getSegments(), result);
	}

	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	@Override
	protected void internalClear() {
		for (IContextRelArgModel arg : args)
			arg.dispose();
		args.clear();
		signalModel.clear();
		loaded = null;
	}

	public boolean isCleared() {
		return args.isEmpty() && signalModel.isCleared() && loaded == null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return args.size() < 2 ? tooFewArgs : Message.NO_MESSAGE;
	}

	@Override
	public void dispose() {
		internalClear();
	}
}
