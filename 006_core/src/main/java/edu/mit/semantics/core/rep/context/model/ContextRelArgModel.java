/*
 * Edits one argument of a context relation: the filler lives in a nested description model limited
 * to events and referring expressions, and role, depth and group are plain fields. Every setter,
 * load and filler change fires a change, and the validation message stays an error until a filler
 * is chosen. Position and comparison are taken from the filler or from the argument toArg would
 * build.
 */
package edu.mit.semantics.core.rep.context.model;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.semantics.core.rep.context.ContextArg;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.validation.Message;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model of a context argument: its filler (an event or referring expression captured into the
 * filler model), role, depth and exclusion group. As an {@link IContextArg} it shows as the
 * argument it would make.
 */
public class ContextRelArgModel extends AbstractViewModel implements IContextRelArgModel, IContextArg, ChangeListener {

	public static final IMessageProvider noFiller = new Message(
			"An argument needs an event or a referring expression", IMessageProvider.ERROR);

	private final IDescModel fillerModel;
	private IContextRole role = IContextRole.NONE;
	private int depth = 0;
	private int group = 0;
	/**
	 * The argument last passed to load; null before any load and after clear.
	 */
	private IContextArg loaded;

	public ContextRelArgModel(IStoryModel model) {
		fillerModel = new DescModel(model, EventRep.getInstance(), RefExpRep.getInstance());
		// Filler changes come back through stateChanged and are re-fired as changes of this model.
		fillerModel.addChangeListener(this);
	}

	public IDescModel getFillerModel() {
		return fillerModel;
	}

	public IDesc getFiller() {
		return fillerModel.getDesc();
	}

	public IContextRole getRole() {
		return role;
	}

	/**
	 * Null sets no role.
	 */
	public void setRole(IContextRole role) {
		this.role = role == null ? IContextRole.NONE : role;
		fireChanged();
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		// The value stored is whatever ContextArg.checkDepth returns; if that throws, neither the
		// field changes nor listeners hear anything.
		this.depth = ContextArg.checkDepth(depth);
		fireChanged();
	}

	public int getExclusionGroup() {
		return group;
	}

	public void setExclusionGroup(int group) {
		this.group = ContextArg.checkGroup(group);
		fireChanged();
	}

	/**
	 * Takes the filler, role, depth and group of the argument.
	 */
	public void load(IContextArg arg) {
		// Fields are set directly, skipping the setters' null mapping and checks; the final
		// fireChanged reports the whole loaded state at once.
		role = arg.getRole();
		depth = arg.getDepth();
		group = arg.getExclusionGroup();
		fillerModel.setDesc(arg.getFiller());
		loaded = arg;
		fireChanged();
	}

	public IContextArg getLoaded() {
		return loaded;
	}

	/**
	 * The argument of the model; its filler must be set.
	 */
	public IContextArg toArg() {
		// A fresh ContextArg on every call, so recalculate and equals below also depend on a
		// filler being set.
		return new ContextArg(group, role, getFiller(), depth);
	}

	public void stateChanged(ChangeEvent e) {
		fireChanged();
	}

	/**
	 * Position follows the filler model, so the argument sits where its event or referring
	 * expression is.
	 */
	public int getOffset() {
		return fillerModel.getOffset();
	}

	public int getLength() {
		return fillerModel.getLength();
	}

	public int getRightOffset() {
		return fillerModel.getRightOffset();
	}

	public IHasPosition calculatePosition() {
		return getFiller();
	}

	public IHasPosition getDisplayPosition() {
		return getFiller();
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		return toArg().recalculate(container, model);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		return toArg().equals(data, model);
	}

	@Override
	protected void internalClear() {
		fillerModel.clear();
		role = IContextRole.NONE;
		depth = 0;
		group = 0;
		loaded = null;
	}

	public boolean isCleared() {
		// Role is compared by identity with NONE, the default that internalClear and setRole(null)
		// both store.
		return fillerModel.isCleared() && role == IContextRole.NONE && depth == 0 && group == 0 && loaded == null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return getFiller() == null ? noFiller : Message.NO_MESSAGE;
	}

	@Override
	public void dispose() {
		fillerModel.dispose();
	}
}
