package edu.mit.story.core.meta.timing;

import java.util.Date;

/**
 * When a user worked on a description: the start and the end of the work (either may be null).
 */
public interface ITiming {

	Date getStart();

	Date getStop();

	String getUser();
}
