package edu.mit.story.core.rep.text;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.character.CharRep;

import java.util.Collection;

import org.eclipse.jface.text.ITextStore;

/**
 * Describes the regions of the text (see {@link TextRegion}), and gives the text of any region.
 */
public class TextRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep("edu.mit.story.text");
		return fInstance;
	}

	public TextRep() {
		super(TextRegion.class);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(CharRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		return ((TextRegion) data).name();
	}

	@Override
	public TextRegion reconstitute(IHasPosition position, String data, IStoryModel model) {
		try {
			return TextRegion.valueOf(data.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Appends the characters of the region, as far as the text goes, to the buffer.
	 */
	public static void getText(IHasPosition region, IStoryData data, StringBuilder sb) {
		ITextStore store = CharRep.extractCharStore(data);
		if (store == null)
			return;
		int offset = Math.max(0, region.getOffset());
		int right = Math.min(store.getLength(), region.getRightOffset());
		if (offset < right)
			sb.append(store.get(offset, right - offset));
	}

	/**
	 * The characters of the region.
	 */
	public static String getText(IHasPosition region, IStoryData data) {
		StringBuilder sb = new StringBuilder(Math.max(0, region.getLength()));
		getText(region, data, sb);
		return sb.toString();
	}

	/**
	 * The text of the region on one line: each run of whitespace becomes one space, and none is
	 * left at the ends.
	 */
	public static String getPrettyText(IHasPosition region, IStoryData data) {
		return getText(region, data).trim().replaceAll("\\s+", " ");
	}

	/**
	 * The pretty text of the regions, in order, with an ellipsis between them.
	 */
	public static String getEllipsedText(Collection<? extends IHasPosition> regions, IStoryData data) {
		StringBuilder sb = new StringBuilder();
		for (IHasPosition region : regions) {
			if (sb.length() > 0)
				sb.append(" ... ");
			sb.append(getPrettyText(region, data));
		}
		return sb.toString();
	}
}
