/*
 * Registers timing metadata under a fixed id and turns each timing into one comma-separated line
 * and back. getInstance looks up, once, the instance the plugin's metadata manager created, so the
 * plugin must be running first.
 */
package edu.mit.story.core.meta.timing;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.meta.AbstractMetaRep;

import java.util.Date;

/**
 * Timing metadata, written as "start,stop,user" with the dates in milliseconds, empty when absent.
 */
public class TimingMetaRep extends AbstractMetaRep<ITiming> {

	public static final String ID = "edu.mit.story.meta.timing";

	private static TimingMetaRep instance;

	/**
	 * The registered instance.
	 */
	public static TimingMetaRep getInstance() {
		if (instance == null)
			instance = (TimingMetaRep) StoryPlugin.getDefault().getMetaRepManager().getDescriptor(ID);
		return instance;
	}

	public TimingMetaRep() {
		super(ID);
	}

	public String serialize(ITiming timing) {
		return toString(timing.getStart()) + "," + toString(timing.getStop()) + "," + timing.getUser();
	}

	public ITiming reconstitute(String data) {
		// The limit of 3 leaves any further commas in the user field: "1000,,a,b" gives start at
		// 1000 ms, no stop and user "a,b". Text with fewer than two commas leaves fields[2]
		// missing and throws.
		String[] fields = data.split(",", 3);
		return new Timing(toDate(fields[0]), toDate(fields[1]), fields[2]);
	}

	private static String toString(Date date) {
		return date == null ? "" : Long.toString(date.getTime());
	}

	private static Date toDate(String millis) {
		// An empty field means the date was null when written, mirroring toString.
		return millis.isEmpty() ? null : new Date(Long.parseLong(millis));
	}
}
