package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * PortValidator
 *
 */
public class PortValidator extends BaseValidator<String> {

  /**
   * A null value throws NullPointerException.
   */
  public IMessageProvider validate(String value) {
    // do not allow empty
    if (value.length() == 0)
      return invalid;

    // convert value to integer
    int port = -1;

    try {
      // Any parse failure is reported with the same message as an out-of-range value.
      port = Integer.parseInt(value);
    } catch (Exception e) {
      // ensure number is parse-able
      return invalid;
    }

    // ensure number is valid port range
    if (0 <= port && port <= 65535)
      return null;
    else
      return invalid;
  }

  public static final IMessageProvider invalid = new Message(StoryMessages.MSG_IPAddressPortIsLessThan65535, IMessageProvider.ERROR);

}
