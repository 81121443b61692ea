package edu.mit.story.core.notify;

import javax.swing.event.ChangeListener;

/**
 * Tells its change listeners of changes; notifications can be suppressed for a while.
 */
public interface IChangeNotifier {

	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

	/**
	 * Tells the listeners, with the given object as the source of the event.
	 */
	void notifyChangeListeners(Object source);

	void allowNotifications();

	void suppressNotifications();
}
