package edu.mit.parsing.core.rep.tag;

import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.FilePropertyDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * Describes tags that users put on runs of tokens, taken from the tagset that the story's
 * configuration of this representation names by its workspace path (parameter "tagsetPath").
 * A tag is written as its id and the ids of its segments' tokens: "tagA|12,13 20".
 */
public class TagRep extends AbstractRep
{
	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.parsing.tag";

	public static final String PARAM_TagsetPath = "tagsetPath";

	private static IRep fInstance = null;

	private IConfigDescriptor configDescriptor;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	static public IRep getInstance()
	{
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	/**
	 * The tagset the story names, or null if it names none or the workspace has no tagset at that
	 * absolute path.
	 */
	public static ITagset getTagset(IStoryModel model)
	{
		IConfiguration config = model.getData().getConfiguration(ID);
		String path = (config == null) ? null : config.get(PARAM_TagsetPath);
		if (path == null || !new Path(path).isAbsolute())
			return null;
		return ParsingPlugin.getDefault().getTagsetManager().createByPath(path);
	}

	public TagRep()
	{
		super(ITagData.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container)
	{
		container.add(TokenRep.getInstance());
	}

	/**
	 * One property, tagsetPath: the workspace path of the .tagset file.
	 */
	@Override
	public IConfigDescriptor getConfigurationDescriptor()
	{
		if (configDescriptor == null) {
			ConfigDescriptor d = new ConfigDescriptor();
			d.setID(getID());
			d.setName(getName());
			d.setDescription(getDescription());
			d.put(PARAM_TagsetPath, new FilePropertyDescriptor(PARAM_TagsetPath, "Tagset",
					"The workspace path of the tagset file whose tags are offered", null, null, "tagset"));
			configDescriptor = d;
		}
		return configDescriptor;
	}

	@Override
	public String serialize(IData data)
	{
		ITagData<?> tag = (ITagData<?>) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(tag.getTagID(),
				SegmentMapper.serializeStatic(tag.getSegments())));
	}

	/**
	 * Returns null when none of the tokens is in the story.
	 */
	@Override
	public TagData<ISegment> reconstitute(IHasPosition position, String dataStr,
			IStoryModel model)
	{
		List<String> fields = BlockMapper.PIPE.reconstitute(dataStr.trim());
		if (fields.size() != 2)
			return null;
		List<ISegment> segments = new SegmentMapper(TokenRep.getInstance(), model.getData())
				.reconstitute(fields.get(1));
		return segments.isEmpty() ? null : new TagData<ISegment>(fields.get(0), segments);
	}
}
