/*
 * Backs an editor for one function: a tag, an ordered list of instance models and the description
 * it was loaded from. load replaces all state from a stored function, and putInstance and
 * removeInstance change the instances and fire changes. calculateMessage reports the first missing
 * piece. toFunction builds an immutable Function from the current state, and that constructor
 * sorts the instances by position.
 */
package edu.mit.semantics.core.rep.function.model;

import edu.mit.semantics.core.rep.function.Function;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.semantics.core.rep.function.IFunctionTag;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model of a function being made or edited: its tag and the models of its instances.
 */
public class FunctionModel extends AbstractViewModel {

	/**
	 * These messages are returned by calculateMessage; the tag is checked first, so a model
	 * missing both reports only noTag.
	 */
	public static final IMessageProvider noTag = new Message("Choose the function", IMessageProvider.ERROR);
	public static final IMessageProvider noInstances = new Message("A function needs at least one instance",
			IMessageProvider.ERROR);

	private final IStoryModel storyModel;
	/**
	 * Kept in the order instances were added or loaded; Function sorts them by position when
	 * built.
	 */
	private final List<IFunctionInstanceModel> instances = new ArrayList<IFunctionInstanceModel>();
	private IFunctionTag tag;
	private IDesc loaded;

	public FunctionModel(IStoryModel model) {
		storyModel = model;
	}

	public IFunctionTag getTag() {
		return tag;
	}

	public void setTag(IFunctionTag tag) {
		this.tag = tag;
		fireChanged();
	}

	public List<IFunctionInstanceModel> getInstances() {
		// The read-only view makes callers go through putInstance and removeInstance, which fire
		// the change events.
		return Collections.unmodifiableList(instances);
	}

	/**
	 * Adds a new instance, or with an old one puts the new in its place.
	 */
	public void putInstance(IFunctionInstanceModel oldInstance, IFunctionInstanceModel newInstance) {
		// indexOf uses equals, so a null or unknown old instance gives -1 and the new one is
		// appended; putInstance(null, m) is therefore how a new instance is added.
		int index = instances.indexOf(oldInstance);
		if (index < 0)
			instances.add(newInstance);
		else
			instances.set(index, newInstance);
		fireChanged();
	}

	public void removeInstance(IFunctionInstanceModel instance) {
		// Fires only when something was actually removed.
		if (instances.remove(instance))
			fireChanged();
	}

	/**
	 * Takes the tag and instances of the function description for editing.
	 */
	public void load(IDesc desc) {
		IFunction function = (IFunction) desc.getData();
		// Clears first so instances of an earlier function do not linger; internalClear does not
		// fire, so the single fireChanged below covers the whole load.
		internalClear();
		loaded = desc;
		tag = function.getFunctionTag();
		// Instances arrive in the function's text order, each copied into a fresh
		// FunctionInstanceModel.
		for (IFunctionInstance instance : function.getInstances()) {
			FunctionInstanceModel model = new FunctionInstanceModel(storyModel);
			model.load(instance);
			instances.add(model);
		}
		fireChanged();
	}

	public IDesc getLoaded() {
		return loaded;
	}

	/**
	 * The function of the model; its tag must be set.
	 */
	public IFunction toFunction() {
		List<IFunctionInstance> result = new ArrayList<IFunctionInstance>();
		for (IFunctionInstanceModel instance : instances)
			result.add(((FunctionInstanceModel) instance).toInstance());
		// A null tag makes the Function constructor throw NullPointerException, while an empty
		// instance list is accepted here even though calculateMessage flags it.
		return new Function(tag, result);
	}

	@Override
	protected void internalClear() {
		instances.clear();
		tag = null;
		loaded = null;
	}

	public boolean isCleared() {
		return instances.isEmpty() && tag == null && loaded == null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		if (tag == null)
			return noTag;
		return instances.isEmpty() ? noInstances : Message.NO_MESSAGE;
	}
}
