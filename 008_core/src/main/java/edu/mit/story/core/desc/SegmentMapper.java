package edu.mit.story.core.desc;

import edu.mit.story.core.mappers.IValueMapper;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes segments as the ids of their descriptions: ids joined by commas, segments by spaces,
 * e.g. "12,13,14 20". Reading looks the ids up in a story.
 */
public class SegmentMapper implements IValueMapper<ISegment> {

	private final IRep rep;
	private final IStoryData data;

	/**
	 * @param rep the representation of the segments' descriptions
	 * @param data the story to look the descriptions up in
	 */
	public SegmentMapper(IRep rep, IStoryData data) {
		this.rep = rep;
		this.data = data;
	}

	public String serialize(Collection<? extends ISegment> segments) {
		return serializeStatic(segments);
	}

	/**
	 * The segments' ids; empty for no segments or null.
	 */
	public static String serializeStatic(Collection<? extends ISegment> segments) {
		StringBuilder sb = new StringBuilder();
		if (segments != null) {
			for (ISegment segment : segments) {
				if (sb.length() > 0)
					sb.append(' ');
				String sep = "";
				for (IDesc desc : segment.getDescs()) {
					sb.append(sep).append(desc.getID());
					sep = ",";
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The segments of the story's descriptions with the written ids; ids the story lacks are
	 * left out, and so are segments left empty.
	 */
	public List<ISegment> reconstitute(String value) {
		IDescSet descs = data.getDescriptions(rep);
		List<ISegment> result = new ArrayList<ISegment>();
		for (String block : value.trim().split(" +")) {
			List<IDesc> found = new ArrayList<IDesc>();
			for (String id : block.split(",")) {
				IDesc desc = id.isEmpty() ? null : descs.getDescription(Long.parseLong(id));
				if (desc != null)
					found.add(desc);
			}
			if (!found.isEmpty())
				result.add(new Segment(found, rep, data));
		}
		return result;
	}
}
