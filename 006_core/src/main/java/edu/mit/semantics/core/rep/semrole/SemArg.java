package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.Arg;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ImmutableDescSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Representation of included argument in a {@link SemRole}.
 */
public class SemArg extends Arg<ITreeNode> implements ISemArg {
	private final IRole role;
	private IDescSet tokens;
	
	/**
	 * Constructs a new argument.
	 * @param role The descriptor of this argument role (including label)
	 * @param locs Locations of members of the argument
	 */
	public SemArg(IRole role, List<List<ITreeNode>> locs) {
		super(role.getLabel(), role.getFeature(), locs);
		this.role = role;
	}
	
	/**
	 * Constructs a new argument.
	 * @param roleset The roleset this argument belongs to.
	 * @param label The argument's label.
	 * @param feature The argument's feature (null if none).
	 * @param locs Locations of members of the argument
	 */
	public SemArg(IRoleset roleset, String label, String feature, List<List<ITreeNode>> locs) {
		super(label, feature, locs);
		if (roleset == null) {
			roleset = GenericRoleSet.getInstance();
		}
		this.role = roleset.getRole(label, feature);
	}
	
	@Override
	public IRole getRole() {
		return role;
	}
	
	@Override
	public IDescSet getTokens() {
		if (tokens == null) {
			Set<IDesc> hidden = new HashSet<IDesc>();
			for (List<? extends ITreeNode> split : this.getLocation()) {
				for (ITreeNode node : split) {
					hidden.addAll(node.getTree().getTokens());
				}
			}
			tokens = new ImmutableDescSet(TokenRep.getInstance(), hidden);
		}
		return tokens;
	}

	@Override
	public int getLength() {
		return getTokens().getLength();
	}

	@Override
	public int getOffset() {
		return getTokens().getOffset();
	}

	@Override
	public int getRightOffset() {
		return getTokens().getRightOffset();
	}
}
