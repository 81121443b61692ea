/*
 * Turns a relation into one pipe-separated string and back, resolving token ids against the
 * model's token descriptions when reading. serialize writes three header blocks and then, through
 * write, one dash-joined block for the marker and each argument. reconstitute reads the same fixed
 * block positions, so the two must change together. flatten is also what Relation.equals uses to
 * compare properties.
 */
package edu.mit.discourse.core.rep.relation;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes discourse relations. One is written as blocks joined by "|": the marker type, the
 * implicit word, the properties (key and value after key, joined by ","), then the marker and each
 * argument as the ids of its tokens followed by those of each adjunct, joined by "-":
 * "EXPLICIT||sense,cause|5|1,2,3|7,8-10".
 */
public class RelationRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.discourse.rep.relation";

	private static IRep fInstance = null;

	/**
	 * The rep is looked up from the plugin's rep manager on the first call and cached; a null
	 * lookup is tried again on the next call.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public RelationRep() {
		super(IRelation.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Tokens are an antecedent because every part stores its tokens by id, and reconstitute
		// resolves them through a mapper over token descriptions.
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IRelation relation = (IRelation) data;
		ILexicalMarker marker = relation.getLexicalMarker();
		List<String> blocks = new ArrayList<String>();
		blocks.add(marker.getType().name());
		// The slot is written for every type so that later blocks keep their positions; it is
		// empty unless the marker is implicit.
		blocks.add(marker.isImplicit() ? marker.getImplicitMarker() : "");
		blocks.add(BlockMapper.COMMA.serialize(flatten(relation.getProperties())));
		blocks.add(write(marker));
		for (IArgument argument : relation.getArguments())
			blocks.add(write(argument));
		return BlockMapper.PIPE.serialize(blocks);
	}

	@Override
	public Relation reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(dataStr);
		SegmentMapper mapper = new SegmentMapper(TokenRep.getInstance(), model.getData());
		List<String> flat = BlockMapper.COMMA.reconstitute(blocks.get(2));
		List<IProperty> properties = new ArrayList<IProperty>();
		// Pairs are read two at a time, so a trailing key with no value is dropped:
		// "sense,cause,extra" gives one property.
		for (int i = 0; i + 1 < flat.size(); i += 2)
			properties.add(new Property(flat.get(i), flat.get(i + 1)));
		List<List<ISegment>> parts = read(blocks.get(3), mapper);
		// valueOf throws on an unknown type name; block 1 is passed for every type, but
		// LexicalMarker keeps it only for IMPLICIT.
		ILexicalMarker marker = new LexicalMarker(ILexicalMarker.Type.valueOf(blocks.get(0)), blocks.get(1),
				parts.get(0), adjuncts(parts));
		List<IArgument> arguments = new ArrayList<IArgument>();
		// For a block "A-B", read gives the segments of A and of B; A becomes the argument's
		// tokens and B its one adjunct.
		for (String block : blocks.subList(4, blocks.size())) {
			parts = read(block, mapper);
			arguments.add(new Argument(parts.get(0), adjuncts(parts)));
		}
		return new Relation(marker, arguments, properties);
	}

	/**
	 * The keys and values of the properties, each value after its key.
	 */
	static List<String> flatten(List<? extends IProperty> properties) {
		List<String> result = new ArrayList<String>();
		for (IProperty p : properties) {
			result.add(p.getKey());
			result.add(p.getValue());
		}
		return result;
	}

	private static String write(IArgument argument) {
		List<String> parts = new ArrayList<String>();
		parts.add(SegmentMapper.serializeStatic(argument.getSegments()));
		for (IAdjunct adjunct : argument.getAdjuncts())
			parts.add(SegmentMapper.serializeStatic(adjunct.getSegments()));
		return BlockMapper.DASH.serialize(parts);
	}

	/**
	 * The segments of a part and then of each of its adjuncts.
	 */
	private static List<List<ISegment>> read(String block, SegmentMapper mapper) {
		List<List<ISegment>> result = new ArrayList<List<ISegment>>();
		for (String part : BlockMapper.DASH.reconstitute(block))
			result.add(mapper.reconstitute(part));
		// If the block splits into nothing, an empty token list is added so that callers' get(0)
		// does not fail.
		if (result.isEmpty())
			result.add(new ArrayList<ISegment>());
		return result;
	}

	private static List<IAdjunct> adjuncts(List<List<ISegment>> parts) {
		List<IAdjunct> result = new ArrayList<IAdjunct>();
		// The first list holds the part's own tokens, so only the later lists become adjuncts.
		for (List<ISegment> segments : parts.subList(1, parts.size()))
			result.add(new Adjunct(segments));
		return result;
	}
}
