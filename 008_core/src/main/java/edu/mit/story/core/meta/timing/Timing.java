package edu.mit.story.core.meta.timing;

import java.util.Date;

/**
 * When a user worked on a description.
 */
public class Timing implements ITiming {

	private final Date start;
	private final Date stop;
	private final String user;

	/**
	 * A timing of the user that starts now if started is true, and otherwise has no start.
	 */
	public Timing(String user, boolean started) {
		this(started ? new Date() : null, null, user);
	}

	/**
	 * A timing of the user from the start until now.
	 */
	public Timing(Date start, String user) {
		this(start, new Date(), user);
	}

	public Timing(Date start, Date stop, String user) {
		this.start = start;
		this.stop = stop;
		this.user = user;
	}

	public Date getStart() {
		return start;
	}

	public Date getStop() {
		return stop;
	}

	public String getUser() {
		return user;
	}
}
