package edu.mit.story.core.notify;

import edu.mit.story.core.util.IClearable;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Combines the messages of several providers into the one message of a page, and tells its
 * listeners whenever one of them changes. The message is, in this order: the all-cleared message,
 * if set, while every clearable provider is cleared; else the most severe message of the providers,
 * the first of them if several are as severe; else the default message.
 */
public class MessageProviderManager extends ChangeNotifier implements INotifyingMessageProvider {

	private final List<INotifyingMessageProvider> providers = new ArrayList<INotifyingMessageProvider>();

	/**
	 * Providers whose message is not shown while they are cleared.
	 */
	private final Set<INotifyingMessageProvider> ignoredWhenCleared = new HashSet<INotifyingMessageProvider>();

	private IMessageProvider defaultMessage = Message.NO_MESSAGE;
	private IMessageProvider allClearedMessage = null;

	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			notifyChangeListeners();
		}
	};

	public MessageProviderManager() {
	}

	public MessageProviderManager(ChangeListener listener) {
		addChangeListener(listener);
	}

	public MessageProviderManager(IMessageProvider defaultMessage, ChangeListener listener) {
		this(listener);
		this.defaultMessage = defaultMessage;
	}

	public void add(INotifyingMessageProvider provider) {
		add(provider, false);
	}

	/**
	 * @param ignoreWhenCleared whether the provider's message is left out while it is cleared
	 */
	public void add(INotifyingMessageProvider provider, boolean ignoreWhenCleared) {
		providers.add(provider);
		if (ignoreWhenCleared)
			ignoredWhenCleared.add(provider);
		provider.addChangeListener(listener);
	}

	public IMessageProvider getDefaultMessage() {
		return defaultMessage;
	}

	/**
	 * Sets the message shown when no provider has one.
	 */
	public void setDefaultMesage(IMessageProvider message) {
		defaultMessage = message;
	}

	/**
	 * Sets the message shown while every clearable provider is cleared; null for none.
	 */
	public void setAllClearedMesage(IMessageProvider message) {
		allClearedMessage = message;
	}

	public String getMessage() {
		return getCurrentMessage().getMessage();
	}

	public int getMessageType() {
		return getCurrentMessage().getMessageType();
	}

	protected IMessageProvider getCurrentMessage() {
		if (allClearedMessage != null && isAllCleared())
			return allClearedMessage;
		IMessageProvider result = null;
		for (INotifyingMessageProvider provider : providers) {
			if (ignoredWhenCleared.contains(provider) && isCleared(provider))
				continue;
			int type = provider.getMessageType();
			if (type != IMessageProvider.NONE && (result == null || type > result.getMessageType()))
				result = provider;
		}
		return (result == null) ? defaultMessage : result;
	}

	/**
	 * Whether there is a clearable provider and all clearable providers are cleared.
	 */
	protected boolean isAllCleared() {
		boolean any = false;
		for (INotifyingMessageProvider provider : providers) {
			if (provider instanceof IClearable) {
				if (!isCleared(provider))
					return false;
				any = true;
			}
		}
		return any;
	}

	private static boolean isCleared(IMessageProvider provider) {
		return (provider instanceof IClearable) && ((IClearable) provider).isCleared();
	}
}
