/*
 * Keeps three representation sets. The supported set is handed out live, while the required and
 * selected sets are reached only through copies and setters, so every actual change to them fires
 * an event. Clearing empties only the selection, and the message asks for at least one required or
 * selected representation.
 */
package edu.mit.story.ui.model;

import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IRepSelectionModel}; it starts empty. Every change of a required or selected
 * representation fires a change event.
 */
public class RepSelectionModel extends AbstractViewModel implements IRepSelectionModel {

	public final static Message selectRepMsg = new Message("Select at least one representation",
			IMessageProvider.ERROR);

	private final IRepSet supported = new RepSet();
	private final IRepSet required = new RepSet();
	private final IRepSet selected = new RepSet();

	public IRepSet getSupported() {
		return supported;
	}

	public IRepSet getRequired() {
		return new RepSet(required);
	}

	public IRepSet getSelected() {
		return new RepSet(selected);
	}

	public IRepSet getIncluded() {
		IRepSet result = new RepSet(required);
		result.addAll(selected);
		return result;
	}

	public boolean isRequired(IRep rep) {
		return required.contains(rep);
	}

	public boolean isSelected(IRep rep) {
		return selected.contains(rep);
	}

	public boolean isIncluded(IRep rep) {
		return isRequired(rep) || isSelected(rep);
	}

	public void setRequired(IRep rep, boolean value) {
		// add and remove report whether the set changed, so setting a value the set already has
		// fires nothing.
		if (value ? required.add(rep) : required.remove(rep))
			fireChanged();
	}

	public void setSelected(IRep rep, boolean value) {
		if (value ? selected.add(rep) : selected.remove(rep))
			fireChanged();
	}

	@Override
	protected void internalClear() {
		// Required representations survive a clear, so isCleared looks only at the selection.
		selected.clear();
	}

	public boolean isCleared() {
		return selected.isEmpty();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// For example, one required representation with nothing selected gives no message.
		return (required.isEmpty() && selected.isEmpty()) ? selectRepMsg : Message.NO_MESSAGE;
	}
}
