package edu.mit.semantics.core.rep.semrole;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.IArg;
import edu.mit.jpropbank.INode;
import edu.mit.jpropbank.IPredicateFeatures;
import edu.mit.jpropbank.Predicate;
import edu.mit.jpropbank.Tense;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A semantic role descriptor, consisting of one or more
 * {@link ISemArg}'s.
 */
public class SemRole extends Predicate<ISemArg> implements ISemRole {
	/**
	 * The frameset ID used when no roleset is known
	 */
	public static final String unknownFramesetID = "lemma.XX";
	
	/**
	 * Default username associated with the semantic role labeling
	 */
	public static final String defaultUser = "user";

	private final IDesc parse;
	private final ITree predicate;
	private final IRoleset roleset;
	
	/**
	 * Constructs a semantic role representation
	 * @param roleset Roleset for the semantic frame
	 * @param parse Description for the parse
	 * @param terminal Terminal for the predicate
	 * @param features Predicate features for the frame
	 * @param args Semantic arguments
	 */
	public SemRole(IRoleset roleset, IDesc parse, int terminal, IPredicateFeatures features, List<? extends ISemArg> args) {
		this(roleset, parse, terminal, features, args, true);
	}
	
	/**
	 * Constructs a semantic role representation
	 * @param roleset Roleset for the semantic frame
	 * @param parse Description for the parse
	 * @param terminal Terminal for the predicate
	 * @param features Predicate features for the frame
	 * @param args Semantic arguments
	 * @param reallocate If true, reallocate the &lt;args&gt; array
	 */
	public SemRole(IRoleset roleset, IDesc parse, int terminal, IPredicateFeatures features, List<? extends ISemArg> args, boolean reallocate) {
		super(terminal, features.getForm(), features.getTense(), features.getAspect(), features.isThirdPerson(), features.isActive(), args, reallocate);
		if (roleset == null) {
			throw new NullPointerException();
		}
		this.parse = parse;
		this.predicate = ((ITree) parse.getData()).getRoot().getLeaves().get(terminal);
		this.roleset = roleset;
	}
	
	/**
	 * Constructs a semantic role representation
	 * @param roleset Roleset for the semantic frame
	 * @param parse Description for the parse
	 * @param terminal Terminal for the predicate
	 * @param form Form of the predicate
	 * @param tense Tense of the predicate
	 * @param aspect Aspect of the predicate
	 * @param isThirdPerson True if third person
	 * @param isActive True if active
	 * @param args Semantic arguments
	 */
	public SemRole(IRoleset roleset, IDesc parse, int terminal, Form form, Tense tense, Aspect aspect, boolean isThirdPerson, boolean isActive, List<? extends ISemArg> args) {
		this(roleset, parse, terminal, form, tense, aspect, isThirdPerson, isActive, args, true);
	}
	
	/**
	 * Constructs a semantic role representation
	 * @param roleset Roleset for the semantic frame
	 * @param parse Description for the parse
	 * @param terminal Terminal for the predicate
	 * @param form Form of the predicate
	 * @param tense Tense of the predicate
	 * @param aspect Aspect of the predicate
	 * @param isThirdPerson True if third person
	 * @param isActive True if active
	 * @param args Semantic arguments
	 * @param reallocate If true, reallocate the &lt;args&gt; array
	 */
	public SemRole(IRoleset roleset, IDesc parse, int terminal, Form form, Tense tense, Aspect aspect, boolean isThirdPerson, boolean isActive, List<? extends ISemArg> args, boolean reallocate) {
		super(terminal, form, tense, aspect, isThirdPerson, isActive, args, reallocate);
		if (roleset == null) {
			throw new NullPointerException();
		}
		this.parse = parse;
		this.predicate = ((ITree) parse.getData()).getRoot().getLeaves().get(terminal);
		this.roleset = roleset;
	}
	
	@Override
	public ITree getPredicate() {
		return predicate;
	}

	@Override
	public IDesc getParse() {
		return parse;
	}
	
	/**
	 * @return the role set
	 */
	public IRoleset getRoleset() {
		return roleset;
	}
	
	@Override
	public IHasPosition getDisplayPosition() {
		return getPredicate().calculatePosition();
	}

	@Override
	public IHasPosition calculatePosition() {
		IHasPosition result = null;
		for (IArg<ITreeNode> arg : getArguments()) {
			for (List<ITreeNode> sloc : arg.getLocation()) {
				for (ITreeNode loc : sloc) {
					result = PositionUtils.combine(result, loc.getTree().getTokens());
				}
			}
		}
		return PositionUtils.combine(result, predicate.getTokens());
	}

	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDesc newParse = model.getData().getDescriptions(parse.getRep()).getDescription(parse.getID());
		if (newParse == parse) {
			return this;
		} else if (newParse == null) {
			return null;
		} else {
			ITree tree = (ITree) newParse.getData();
			List<ISemArg> args = new ArrayList<ISemArg>(this.getArguments().size());
			for (ISemArg arg : this.getArguments()) {
				args.add(recalculate(roleset, arg, tree));
			}
			return new SemRole(roleset, newParse, getTerminal(), getForm(), getTense(), getAspect(), isThirdPerson(), isActive(), args, false);
		}
	}
	
	/**
	 * Recalculates an argument for a new tree
	 * @param roleset The roleset for the argument 
	 * @param oldArg The argument to recalculate
	 * @param newTree The tree for the recalculated argument
	 * @return A {@link ISemArg} for the recalculated argument
	 */
	public static ISemArg recalculate(IRoleset roleset, IArg<? extends INode> oldArg, ITree newTree) {
		List<? extends List<? extends INode>> oldLoc = oldArg.getLocation();
		List<List<ITreeNode>> newLoc = new ArrayList<List<ITreeNode>>(oldLoc.size());
		List<? extends ITree> leaves = newTree.getRoot().getLeaves();
		ITree newNode;
		for (List<? extends INode> oldSplit : oldLoc) {
			List<ITreeNode> newSplit = new ArrayList<ITreeNode>(oldSplit.size());
			newLoc.add(newSplit);
			for (INode oldNode : oldSplit) {
				newNode = leaves.get(oldNode.getTerminal());
				// climb from the leaf until the node has the old node's height
				while (newNode.getHeight() != oldNode.getHeight()) {
					newNode = newNode.getParent();
				}
				newSplit.add(new TreeNode(newNode));
			}
		}
		return new SemArg(roleset, oldArg.getLabel(), oldArg.getFeature(), newLoc);
	}
	
	public String toString() {
		return predicate.getTokens().toString() + ' ' + SemRoleRep.getInstance().serialize(this);
	}

	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if (this == tgtData) {
			return true;
		} else if (!ISemRole.class.isAssignableFrom(tgtData.getClass())) {
			return false;
		} else {
			ISemRole tgtRole = (ISemRole) tgtData;
			if (this.isActive() != tgtRole.isActive()) {
				return false;
			} else if (this.isThirdPerson() != tgtRole.isThirdPerson()) {
				return false;
			} else if (this.getTerminal() != tgtRole.getTerminal()) {
				return false;
			} else if (!this.getForm().equals(tgtRole.getForm())) {
				return false;
			} else if (!this.getTense().equals(tgtRole.getTense())) {
				return false;
			} else if (!this.getAspect().equals(tgtRole.getAspect())) {
				return false;
			} else if (!this.roleset.equals(tgtRole.getRoleset())) {
				return false;
			} else if (!this.parse.equals(tgtRole.getParse(), model)) {
				return false;
			} else {
				int numArgs = this.getArguments().size();
				if (numArgs != tgtRole.getArguments().size()) {
					return false;
				}
				ISemArg srcArg;
				ISemArg tgtArg;
				for (int i = 0; i < numArgs; i++) {
					srcArg = this.getArguments().get(i);
					tgtArg = tgtRole.getArguments().get(i);
					if (!argsEqual(srcArg, tgtArg)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	protected boolean argsEqual(ISemArg srcArg, ISemArg tgtArg) {
		if (!srcArg.getLabel().equals(tgtArg.getLabel())) {
			return false;
		} else if (!Data.equals(srcArg.getFeature(), tgtArg.getFeature())) {
			return false;
		} else if (!Data.equals(srcArg.getRole(), tgtArg.getRole())) {
			return false;
		}
		
		int numLinks = srcArg.getLocation().size();
		if (numLinks != tgtArg.getLocation().size()) {
			return false;
		} else {
			for (int i = 0; i < numLinks; i++) {
				if (!linksEqual(srcArg.getLocation().get(i), tgtArg.getLocation().get(i))) {
					return false;
				}
			}
		}
		return true;
	}
	
	protected boolean linksEqual(List<ITreeNode> srcNodes, List<ITreeNode> tgtNodes) {
		int numNodes = srcNodes.size();
		if (numNodes != tgtNodes.size()) {
			return false;
		} else {
			for (int i = 0; i < numNodes; i++) {
				if (!nodesEqual(srcNodes.get(i), tgtNodes.get(i))) {
					return false;
				}
			}
		}		
		return true;
	}
	
	protected boolean nodesEqual(ITreeNode srcNode, ITreeNode tgtNode) {
		if (srcNode.getHeight() != tgtNode.getHeight()) {
			return false;
		} else if (tgtNode.getTerminal() != srcNode.getTerminal()) {
			return false;
		}
		return true;
	}
}
