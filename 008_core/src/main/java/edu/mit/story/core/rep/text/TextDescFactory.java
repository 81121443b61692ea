package edu.mit.story.core.rep.text;

import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.character.CharRep;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The default factory of text descriptions: one {@link TextRegion#TEXT} description over each
 * paragraph, from its first to its last non-whitespace character. Paragraphs are separated by
 * blank lines.
 */
public class TextDescFactory extends AbstractDescFactory2<IndexedData<TextRegion>> {

	/**
	 * Words separated by whitespace holding at most one line break.
	 */
	private static final Pattern PARAGRAPH = Pattern.compile("\\S++(?:[^\\S\\n]*+\\n?+[^\\S\\n]*+\\S++)*+");

	public TextDescFactory() {
		super(TextRep.getInstance(), CharRep.getInstance());
	}

	/**
	 * The whole text, when the characters changed: an edit may join or split paragraphs around it.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		if (!event.affects(CharRep.getInstance()))
			return null;
		DistinctRegionSet result = new DistinctRegionSet();
		result.add(0, event.provider.getData().getLength());
		return result;
	}

	@Override
	protected IHasPositionSet<IndexedData<TextRegion>> calculateData(IHasPosition region, IStoryModel model) {
		IHasPositionSet<IndexedData<TextRegion>> result = new HasPositionSet<IndexedData<TextRegion>>();
		Matcher m = PARAGRAPH.matcher(TextRep.getText(region, model.getData()));
		while (m.find())
			result.add(new IndexedData<TextRegion>(region.getOffset() + m.start(), m.end() - m.start(),
					TextRegion.TEXT, false));
		return result;
	}
}
