package edu.mit.story.core.notify;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A message provider that tells its listeners when it changes.
 */
public interface INotifyingMessageProvider extends IMessageProvider, IChangeNotifier {
}
