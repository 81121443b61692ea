package edu.mit.story.core.notify;

import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Base of message providers that notify their listeners when they change. The message is
 * calculated when it is first asked for after the provider went out of sync.
 */
public abstract class NotifyingMessageProvider extends ChangeNotifier implements INotifyingMessageProvider {

	/**
	 * The current message; null when out of sync.
	 */
	private IMessageProvider message = null;

	/**
	 * The message of the current state; null for no message.
	 */
	protected abstract IMessageProvider calculateMessage();

	/**
	 * A name for the provider in debugging output.
	 */
	protected abstract String getDebugName();

	/**
	 * Marks the message as out of date.
	 */
	protected void setOutOfSync() {
		message = null;
	}

	/**
	 * Marks the message as out of date and tells the listeners.
	 */
	protected void fireChanged() {
		setOutOfSync();
		notifyChangeListeners();
	}

	public String getMessage() {
		return getCurrentMessage().getMessage();
	}

	public int getMessageType() {
		return getCurrentMessage().getMessageType();
	}

	private IMessageProvider getCurrentMessage() {
		if (message == null) {
			IMessageProvider calculated = calculateMessage();
			message = (calculated == null) ? Message.NO_MESSAGE : calculated;
		}
		return message;
	}
}
