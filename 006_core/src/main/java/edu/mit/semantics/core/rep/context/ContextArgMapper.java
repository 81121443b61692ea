/*
 * Converts lists of context arguments to and from text. Arguments are joined with the pipe block
 * mapper. Each argument is a comma-joined record of group, role type name, role ID, filler ID and
 * depth, and a PropBank role ID is itself a dash-joined roleset ID, label and optional feature.
 * Serializing needs no state, so it is static; reconstituting needs the WordNet dictionary to find
 * synsets and the story data to find fillers by ID.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.SynsetID;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.mappers.IValueMapper;
import edu.mit.story.core.model.IStoryData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContextArgMapper implements IValueMapper<IContextArg> {

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------

	private final IDictionary dict;

	private final IStoryData data;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public ContextArgMapper(IDictionary dict, IStoryData data) {
		if (dict == null) throw new NullPointerException();
		if (data == null) throw new NullPointerException();
		this.dict = dict;
		this.data = data;
	}

	// -------------------------------------------------------------------------
	// Operations
	// -------------------------------------------------------------------------

	public String serialize(Collection<? extends IContextArg> args) {
		return serializeStatic(args);
	}

	public static String serializeStatic(Collection<? extends IContextArg> args) {
		List<String> fields = new ArrayList<>(2);
		for (IContextArg arg : args)
			fields.add(serializeArgStatic(arg));
		return BlockMapper.PIPE.serialize(fields);
	}

	/**
	 * Always writes exactly five fields in order: group, role type name, role ID, filler ID,
	 * depth. NONE and UNKNOWN roles write an empty role ID, so a filler ID always sits in the
	 * fourth field whatever the role type.
	 */
	public static String serializeArgStatic(IContextArg arg) {
		List<String> fields = new ArrayList<>(4);
		fields.add(Integer.toString(arg.getExclusionGroup()));
		IContextRole role = arg.getRole();
		fields.add(role.getType().name());
		switch (role.getType()) {
			case WORDNET:
				fields.add(role.getWordnetRole().getID().toString());
				break;
			case PROPBANK:
				fields.add(serializePropbankRole(role.getPropbankRole()));
				break;
			case NONE:
			case UNKNOWN:
			default:
				fields.add("");
				break;
		}
		fields.add(Long.toString(arg.getFiller().getID()));
		fields.add(Integer.toString(arg.getDepth()));
		return BlockMapper.COMMA.serialize(fields);
	}

	public static String serializePropbankRole(IRole role) {
		List<String> fields = new ArrayList<>(3);
		fields.add(role.getRoleset().getID());
		fields.add(role.getLabel());
		// The feature is added only when non-empty, so the dash form has two or three fields;
		// getPropbankRoleForID treats a missing third field as an empty feature.
		if (role.getFeature().length() > 0)
			fields.add(role.getFeature());
		return BlockMapper.DASH.serialize(fields);
	}

	public List<IContextArg> reconstitute(String value) {
		List<String> fields = BlockMapper.PIPE.reconstitute(value);
		List<IContextArg> result = new ArrayList<>(fields.size());
		for (String field : fields)
			result.add(reconstituteArg(field));
		return result;
	}

	public IContextArg reconstituteArg(String value) {
		// Reads fields by position 0 to 4 as serializeArgStatic wrote them. A short record, a
		// malformed number or an unknown role type name makes parsing throw instead of returning
		// an argument.
		List<String> fields = BlockMapper.COMMA.reconstitute(value);
		// Group:
		int group = Integer.parseInt(fields.get(0));
		// Role:
		IContextRole.RoleType type = IContextRole.RoleType.valueOf(fields.get(1));
		IContextRole role = null;
		String id = fields.get(2);
		switch (type) {
			case WORDNET:
				ISynset synset = getSynsetForID(id, dict);
				role = new ContextRole(synset);
				break;
			case PROPBANK:
				IRole pbRole = getPropbankRoleForID(id);
				role = new ContextRole(pbRole);
				break;
			case NONE:
				role = IContextRole.NONE;
				break;
			case UNKNOWN:
				role = IContextRole.UNKNOWN;
				break;
			default:
				break;
		}
		// Filler:
		long fillerID = Long.parseLong(fields.get(3));
		// The filler is found by ID in the story data given to the constructor, so that data must
		// already hold the referenced description.
		IDesc filler = data.getDescription(fillerID);
		// Depth:
		int depth = Integer.parseInt(fields.get(4));
		return new ContextArg(group, role, filler, depth);
	}

	public static ISynset getSynsetForID(String id, IDictionary dict) {
		// Returns null when the text does not parse as a synset ID; otherwise returns whatever the
		// dictionary lookup gives.
		ISynsetID sid = SynsetID.parseSynsetID(id);
		if (sid == null) return null;
		return dict.getSynset(sid);
	}

	public static IRole getPropbankRoleForID(String id) {
		List<String> fields = BlockMapper.DASH.reconstitute(id);
		// The roleset comes from the plugin's shared frame manager, not from this mapper's fields;
		// an unknown roleset ID gives null.
		IRoleset roleset = SemanticsPlugin.getDefault().getFrameManager()
				.getRoleSets().get(fields.get(0));
		if (roleset == null) return null;
		String feature = fields.size() > 2 ? fields.get(2) : "";
		return roleset.getRole(fields.get(1), feature);
	}
}
