/*
 * Stores semantic roles over parse trees as one space-separated line per role and rebuilds a
 * SemRole from such a line. The fields are the predicate terminal, a fixed user name, the roleset
 * ID, the predicate features, and then one field per argument. Reconstitution needs exactly one
 * parse under the position, and it maps each argument's nodes back onto that parse's tree. The
 * parse rep is declared as the only antecedent.
 */
package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.ArgComparator;
import edu.mit.jpropbank.IArg;
import edu.mit.jpropbank.INode;
import edu.mit.jpropbank.IPredicateFeatures;
import edu.mit.jpropbank.PropbankEntryParser;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tagging rep for semantic role labels on tree data
 */
public class SemRoleRep extends AbstractRep {
	/**
	 * ID for the rep
	 */
	public static final String ID = "edu.mit.semantics.semroles";
	/**
	 * The instance is looked up lazily from the rep manager rather than constructed here. If the
	 * lookup returns null, it is tried again on the next call.
	 */
	private static IRep fInstance = null;

	/**
	 * @return The default SemRoleRep
	 */
	public static IRep getInstance() {
		if (fInstance == null) {
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		}
		return fInstance;
	}

	/**
	 * Constructs a new rep
	 */
	public SemRoleRep() {
		super(ISemRole.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(ParseRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		ISemRole semRole = (ISemRole) data;
		List<? extends ISemArg> args = semRole.getArguments();
		// Four fixed fields come before the arguments; for example, a role with two arguments
		// fills six fields, indices 0 to 5.
		String[] fields = new String[args.size() + 4];
		fields[0] = Integer.toString(semRole.getTerminal()); 
		fields[1] = SemRole.defaultUser;
		IRoleset rs = semRole.getRoleset();
		// A null roleset is written as the unknown frameset ID. On reconstitute, any ID the frame
		// manager lacks falls back to the generic roleset.
		fields[2] = rs == null ? SemRole.unknownFramesetID : rs.getID();
		fields[3] = PropbankEntryParser.toString(semRole);
		for (int i = 0; i < args.size(); i++) {
			fields[i + 4] = PropbankEntryParser.toString(args.get(i));
		}
		return BlockMapper.SPACE.serialize(Arrays.asList(fields));
	}

	@Override
	public SemRole reconstitute(IHasPosition p, String description, IStoryModel model) {
		IDescSet parses = model.getData().getDescriptions(ParseRep.getInstance()).closedSet(p);
		// If the position covers no parse or more than one parse, the role cannot be tied to a
		// tree, so null is returned.
		if (parses.size() != 1) {
			return null;
		}
		IDesc parse = parses.first();
		ITree tree = (ITree) parse.getData();
		List<String> fields = BlockMapper.SPACE.reconstitute(description);
		// Field 1, the user name, is not read back. A non-numeric terminal makes parseInt throw.
		int terminal = Integer.parseInt(fields.get(0));
		String id = fields.get(2);
		IRoleset roleset = SemanticsPlugin.getDefault().getFrameManager().getRoleSets().get(id);
		if (roleset == null) {
			roleset = GenericRoleSet.getInstance();
		}
		IPredicateFeatures fs = PropbankEntryParser.getInstance().parsePredicateFeatures(fields.get(3));
		// Argument parsing starts at index 4, which matches the layout serialize writes.
		List<IArg<INode>> args = PropbankEntryParser.getInstance().parseArguments(4, fields.toArray(new String[fields.size()]));
		List<ISemArg> treeArgs = new ArrayList<ISemArg>(args.size());
		for (IArg<INode> arg : args) {
			// Each argument node is relocated by taking the leaf at its terminal and climbing
			// until the height matches.
			treeArgs.add(SemRole.recalculate(roleset, arg, tree));
		}
		// The list is sorted and freshly built, so the constructor is told not to copy it again.
		Collections.sort(treeArgs, ArgComparator.getInstance());
		return new SemRole(roleset, parse, terminal, fs.getForm(), fs.getTense(), fs.getAspect(), fs.isThirdPerson(), fs.isActive(), treeArgs, false);
	}

	/**
	 * Retrieve the role for a label in a roleset
	 * @param label The label for the role
	 * @param roleset The roleset for the role
	 * @return The {@link IRole} for the label and roleset, or null if not found.
	 */
	protected IRole getRole(String label, IRoleset roleset) {
		if (roleset == null) {
			return null;
		}
		for (IRole role : roleset.getRoles()) {
			// Labels are compared case-insensitively, and the first matching role wins. A null
			// roleset or a label with no match returns null.
			if (role.getLabel().toString().equalsIgnoreCase(label)) {
				return role;
			}
		}
		return null;
	}

	@Override
	public IModelChange getBatchModelChange() {
		return new GenerateSemroleModelChange();
	}
}
