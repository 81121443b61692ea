/*
 * Holds where a context argument's role comes from and the WordNet synset or PropBank role behind
 * it, with equality and hashing that agree.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.jwi.item.ISynset;

import java.util.Objects;

/**
 * An immutable context role. WordNet roles are equal when their synsets have the same id.
 */
public class ContextRole implements IContextRole {

	private final RoleType type;
	private final ISynset synset;
	private final IRole role;

	public ContextRole(ISynset synset) {
		// A null synset or role throws NullPointerException here, so the public constructors
		// always give a WORDNET or PROPBANK role with its value set.
		this(RoleType.WORDNET, Objects.requireNonNull(synset), null);
	}

	public ContextRole(IRole role) {
		this(RoleType.PROPBANK, null, Objects.requireNonNull(role));
	}

	ContextRole(RoleType type) {
		this(type, null, null);
	}

	private ContextRole(RoleType type, ISynset synset, IRole role) {
		this.type = type;
		this.synset = synset;
		this.role = role;
	}

	public RoleType getType() {
		return type;
	}

	public ISynset getWordnetRole() {
		return synset;
	}

	public IRole getPropbankRole() {
		return role;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IContextRole))
			return false;
		IContextRole other = (IContextRole) obj;
		// PropBank roles must be the same object, while synsets only need equal ids; any
		// IContextRole implementation can compare equal.
		return type == other.getType() && role == other.getPropbankRole()
				&& (synset == null ? other.getWordnetRole() == null
						: other.getWordnetRole() != null && synset.getID().equals(other.getWordnetRole().getID()));
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, synset == null ? null : synset.getID(), role);
	}
}
