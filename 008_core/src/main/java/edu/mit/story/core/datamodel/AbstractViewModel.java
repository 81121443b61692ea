package edu.mit.story.core.datamodel;

import edu.mit.story.core.notify.NotifyingMessageProvider;

import java.util.Date;

/**
 * Base for view models: tracks when the model last left its cleared state and fires change events
 * on clear.
 */
public abstract class AbstractViewModel extends NotifyingMessageProvider implements IViewModel {

	private Date start = null;

	/**
	 * Sets a model back to its "initial" state and fires a changed event.
	 */
	public void clear() {
		// Clearing runs before the event so listeners already see the cleared state.
		internalClear();
		fireChanged();
	}

	/**
	 * Sets a model back to its "initial" state.
	 * - does NOT fire changed event
	 * - does NOT change message
	 * - PUBLIC #clear() WILL NOT BE RECURSIVE so make sure that you clear submodels!
	 */
	protected abstract void internalClear();

	/**
	 * Ensures message and cleared status are up-to-date
	 */
	@Override
	protected void setOutOfSync() {
		super.setOutOfSync();

		// Start keeps the earliest time since the model stopped being cleared. Later edits never
		// move it, and clearing resets it to null.
		boolean cleared = isCleared();
		if (cleared) {
			// if cleared, clear start date
			start = null;
		} else {
			// not cleared, if no prior start date, record new start date
			if (start == null) {
				start = new Date();
			}
		}
	}

	@Override
	public Date getStart() {
		return start;
	}

	@Override
	public void dispose() {
		// empty
	}

	@Override
	protected String getDebugName() {
		return toString();
	}
}
