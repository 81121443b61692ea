/*
 * Edits one function instance: the inherited segment-set model holds its tokens, and this class
 * adds the instance type and the instance it was loaded from. load fills the model from an
 * instance, and toInstance builds a new immutable instance from the current state. Clearing
 * returns the model to an ACTUAL type with nothing loaded.
 */
package edu.mit.semantics.core.rep.function.model;

import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.function.FunctionInstance;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.semantics.core.rep.function.IFunctionInstance.InstanceType;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;

/**
 * Model of a function instance: its tokens and its type.
 */
public class FunctionInstanceModel extends SegmentSetModel implements IFunctionInstanceModel {

	private InstanceType type = InstanceType.ACTUAL;
	private IFunctionInstance loaded;

	public FunctionInstanceModel(IStoryModel model) {
		super(TokenRep.getInstance(), model);
	}

	public InstanceType getInstanceType() {
		return type;
	}

	public void setInstanceType(InstanceType type) {
		// Fires even when the type is unchanged.
		this.type = type;
		fireChanged();
	}

	/**
	 * Takes the tokens and type of the instance.
	 */
	public void load(IFunctionInstance instance) {
		type = instance.getInstanceType();
		loaded = instance;
		setSegments(instance.getSegments());
	}

	public IFunctionInstance getLoaded() {
		return loaded;
	}

	/**
	 * The instance of the model; it must have tokens.
	 */
	public IFunctionInstance toInstance() {
		// The current segments are wrapped in a new SegmentSet, so later edits to the model do not
		// reach the returned instance through this set.
		return new FunctionInstance(type, new SegmentSet(getSegments()));
	}

	@Override
	protected void internalClear() {
		// Restores the same defaults the field initializers give, which isCleared checks for.
		type = InstanceType.ACTUAL;
		loaded = null;
		super.internalClear();
	}

	@Override
	public boolean isCleared() {
		// A model holding an IMPLIED type or a loaded instance does not count as cleared, even
		// with no tokens.
		return type == InstanceType.ACTUAL && loaded == null && super.isCleared();
	}
}
