package edu.mit.story.core.datamodel;

import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.util.IClearable;
import edu.mit.story.core.util.IDisposable;

import java.util.Date;

/**
 * Defines a view model that notifies on change, can be disposed, and can be cleared. getStart
 * gives the validity start time.
 */
public interface IViewModel extends INotifyingMessageProvider, IDisposable, IClearable {

	/**
	 * Get date at which the current state of the model started being valid
	 * - If, currently, the model isCleared(), returns null
	 * - If, currently, the model is valid, this will NOT be earlier than the creation time of the model
	 */
	Date getStart();
}
