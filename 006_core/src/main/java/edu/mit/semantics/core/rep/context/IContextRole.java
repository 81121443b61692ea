package edu.mit.semantics.core.rep.context;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.jwi.item.ISynset;

/**
 * The role of a context argument: a WordNet synset, a PropBank role, none, or unknown.
 */
public interface IContextRole {

	/**
	 * Where the role comes from.
	 */
	enum RoleType {
		WORDNET, PROPBANK, NONE, UNKNOWN
	}

	IContextRole NONE = new ContextRole(RoleType.NONE);

	IContextRole UNKNOWN = new ContextRole(RoleType.UNKNOWN);

	RoleType getType();

	/**
	 * The synset of a WORDNET role, else null.
	 */
	ISynset getWordnetRole();

	/**
	 * The role of a PROPBANK role, else null.
	 */
	IRole getPropbankRole();
}
