package edu.mit.story.core.validation;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A message suitable to be used with an {@link IMessageProvider}.
 * <p>
 * This allows return both a message and the type of a message in
 * a single object, both for transport and for calculations. 
 * This allows us to use IMessageProvider throughout Story.
 * </p>
 * 
 */
public class Message implements IMessageProvider {
	
	/** A message of type NONE without text.
	 */
	public static final Message NO_MESSAGE = new Message();

	/**
	 * Protected zero argument constructor intended for static 
	 * initialization of the undefined message.
	 */
	protected Message() {
		super();
		message = null;
		type = NONE;
	}

	/**
	 * Constructs a new IMessageProvider from the another one by copying
	 * the data from that message instead of just copying the reference
	 * to it.  If that message is mutable than behavior of this one will
	 * not be identical to the one passed in.
	 * 
	 * @param message The message to copy.
	 */
	public Message(IMessageProvider message) {
		// Copies the text and type at construction, so later changes to the source are not seen.
		// The type is checked again, so a source with an unknown type throws.
		this(message.getMessage(), message.getMessageType());
	}

	/**
	 * Constructs a new Message
	 * 
	 * @param message
	 * @param type
	 * @throws IllegalArgumentException if <code>type</code>
	 * is not a valid message code.
	 */
	public Message(String message, int type) {
		super();
		// The type is checked before any field is set, so a Message with an invalid type is never
		// created.
		checkType(type);
		this.message = message;
		this.type = type;
	}

	/*
	 * @see org.eclipse.jface.dialogs.IMessageProvider#getMessage()
	 */
	public String getMessage() {
		return message;
	}

	/*
	 * @see org.eclipse.jface.dialogs.IMessageProvider#getMessageType()
	 */
	public int getMessageType() {
		return type;
	}
	
	/**
	 * Both fields are final, so instances can be shared as static constants.
	 */
	private final String message;
	private final int type;
	
	/**
	 * Returns whether a message type is either
	 * {@link IMessageProvider#NONE}, {@link IMessageProvider#ERROR},
	 * {@link IMessageProvider#INFORMATION},
	 * or {@link IMessageProvider#WARNING}.
	 * 
	 * @param type A message type.
	 * @return whether a message type is either
	 * {@link IMessageProvider#NONE}, {@link IMessageProvider#ERROR},
	 * {@link IMessageProvider#INFORMATION},
	 * or {@link IMessageProvider#WARNING}.
	 */
	public static boolean isValidType(int type) {
		// Only the four IMessageProvider codes are accepted.
		return (   (NONE == type)
		        || (ERROR == type) 
		        || (INFORMATION == type) 
		        || (WARNING == type));
	}

	/**
	 * Throws an IllegalArgumentException unless <code>type</code>
	 * is either {@link IMessageProvider#NONE},
	 * {@link IMessageProvider#ERROR},
	 * {@link IMessageProvider#INFORMATION}, or
	 * {@link IMessageProvider#WARNING}. 
	 * 
	 * @param type the type to be checked
	 * 
	 * @throws IllegalArgumentException if the <code>type</code>
	 * is not a valid message type.
	 */
	public static void checkType(int type) {
		if (!isValidType(type))
			throw new IllegalArgumentException("invalid message type: "+type);
	}

}
