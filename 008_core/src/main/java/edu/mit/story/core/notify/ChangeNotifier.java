package edu.mit.story.core.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a list of change listeners, each at most once, and tells them of changes. While
 * notifications are suppressed, changes are only remembered; when they are allowed again, the
 * listeners hear of them once.
 */
public class ChangeNotifier implements IChangeNotifier {

	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	private int suppressed = 0;
	private boolean pending = false;

	public void addChangeListener(ChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners, with this notifier as the source of the event.
	 */
	public void notifyChangeListeners() {
		notifyChangeListeners(this);
	}

	public void notifyChangeListeners(Object source) {
		if (suppressed > 0) {
			pending = true;
			return;
		}
		ChangeEvent event = new ChangeEvent(source);
		for (ChangeListener listener : listeners)
			listener.stateChanged(event);
	}

	/**
	 * Calls nest: notifications are allowed again after as many calls of allowNotifications.
	 */
	public void suppressNotifications() {
		suppressed++;
	}

	public void allowNotifications() {
		if (suppressed > 0 && --suppressed == 0 && pending) {
			pending = false;
			notifyChangeListeners();
		}
	}
}
