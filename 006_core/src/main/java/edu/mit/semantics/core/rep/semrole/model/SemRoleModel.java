/*
 * Holds a semantic role while it is made or edited. It keeps the predicate token (the description
 * inherited from PredicateModel), the chosen roleset, the rolesets offered for the predicate's
 * word, and a sorted set of argument models. setDesc and load fill these fields, setRoleSet pushes
 * the roleset into every argument, and changes to the argument set fire change notifications. The
 * parse, sentence, predicate leaf and terminal index are not stored: each is worked out on demand
 * from the story model around the predicate. toSemRole turns the current state into a SemRole, and
 * recalculate and equals work on that SemRole.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.propbank.FrameManager;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemArg;
import edu.mit.semantics.core.rep.semrole.SemRole;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model of a semantic role being made or edited: the predicate token with its features, the
 * roleset chosen among those PropBank gives for the predicate, and the models of the arguments.
 * As an {@link ISemRole} it reads the parse of the predicate's sentence.
 */
public class SemRoleModel extends PredicateModel implements ISemRoleModel {

	/**
	 * calculateMessage returns these three messages, checked in the order they are declared here.
	 */
	public static final IMessageProvider noPredicate = new Message("Capture a verb as the predicate",
			IMessageProvider.ERROR);
	public static final IMessageProvider noParse = new Message("The predicate must lie in one parsed sentence",
			IMessageProvider.ERROR);
	public static final IMessageProvider wrongSentence = new Message(
			"Arguments may not come from sentences other than that of the verb", IMessageProvider.ERROR);

	/**
	 * Arguments in text order, then by label; equal ones stay apart.
	 */
	private static final Comparator<ISemArgModel> argOrder = new Comparator<ISemArgModel>() {
		// Orders arguments by text position, then by label, for example two arguments over the
		// same span labelled ARG0 and ARG1. If both still tie, the identity hash keeps two
		// distinct argument objects from counting as one entry of the TreeSet.
		public int compare(ISemArgModel one, ISemArgModel two) {
			int result = PositionComparator.getInstance().compare(one, two);
			if (result == 0)
				result = one.getLabel().compareTo(two.getLabel());
			return result != 0 ? result : Integer.compare(System.identityHashCode(one), System.identityHashCode(two));
		}
	};

	/**
	 * Starts as the generic singleton; setDesc and isCleared test for it by identity.
	 */
	private IRoleset roleset = GenericRoleSet.getInstance();
	/**
	 * The description passed to the last load, or null after internalClear.
	 */
	private IDesc loaded;
	/**
	 * Sorted and deduplicated by roleset ID, so two rolesets with the same ID take a single entry.
	 */
	private final SortedSet<IRoleset> possible = new TreeSet<IRoleset>(new Comparator<IRoleset>() {
		public int compare(IRoleset one, IRoleset two) {
			return one.getID().compareTo(two.getID());
		}
	});

	/**
	 * Adding or removing an argument notifies the listeners of this model.
	 */
	private final SortedSet<ISemArgModel> args = new TreeSet<ISemArgModel>(argOrder) {
		private static final long serialVersionUID = 1L;

		// Fires even when the set did not change. TreeSet.clear does not go through these
		// overrides, so args.clear() in internalClear fires nothing itself.
		@Override
		public boolean add(ISemArgModel arg) {
			boolean result = super.add(arg);
			fireChanged();
			return result;
		}

		@Override
		public boolean remove(Object arg) {
			boolean result = super.remove(arg);
			fireChanged();
			return result;
		}
	};

	public SemRoleModel(IStoryModel storyModel) {
		super(new FeaturesModel(), storyModel);
	}

	/**
	 * A new predicate brings the rolesets of its word; the first becomes the roleset while the
	 * generic one is chosen.
	 */
	@Override
	public void setDesc(IDesc newDesc) {
		// Runs only for a new, non-null predicate, so setting the same token again keeps the
		// offered rolesets. A roleset chosen earlier, other than the generic one, stays chosen
		// even if the new word does not offer it.
		if (newDesc != null && newDesc != getDesc()) {
			possible.clear();
			possible.addAll(rolesetsFor(newDesc));
			if (roleset == GenericRoleSet.getInstance() && !possible.isEmpty())
				setRoleSet(possible.first());
		}
		super.setDesc(newDesc);
	}

	/**
	 * The PropBank rolesets whose lemma is the token's word.
	 */
	protected List<IRoleset> rolesetsFor(IDesc token) {
		FrameManager frames = SemanticsPlugin.getDefault().getFrameManager();
		// The key is the token's surface text, lowercased under the English locale, so "Ran" is
		// looked up as "ran".
		String word = ((IToken) token.getData()).getSurface().toLowerCase(Locale.ENGLISH);
		// Gives an empty list when the frame manager is not initialized or does not know the word.
		// The list may belong to the frame manager itself; callers only copy from it.
		List<IRoleset> result = frames.isInitialized() ? frames.getPredicates().get(word) : null;
		return result == null ? new ArrayList<IRoleset>() : result;
	}

	public void load(IDesc desc) {
		ISemRole role = (ISemRole) desc.getData();
		// Clears first, so that setDesc sees the generic roleset and refills the offered rolesets
		// for the word. Only after that is the stored roleset put in place and added to the
		// offered set, so it can be chosen even if the word does not list it.
		internalClear();
		loaded = desc;
		setDesc(role.getPredicate().getToken());
		roleset = role.getRoleset();
		possible.add(roleset);
		getFeaturesModel().load(role);
		for (ISemArg arg : role.getArguments()) {
			SemArgModel model = new SemArgModel(getStoryModel());
			// Each argument gets the roleset before load, which reads its label against that
			// roleset.
			model.setRoleSet(roleset);
			model.load(arg);
			args.add(model);
		}
		fireChanged();
	}

	public IDesc getLoaded() {
		return loaded;
	}

	public IRoleset getRoleset() {
		return roleset;
	}

	/**
	 * Null sets the generic roleset; the arguments take the roleset too.
	 */
	public void setRoleSet(IRoleset newRoleset) {
		// Every argument model is cast to SemArgModel, so only SemArgModel instances may be added
		// to the argument set.
		roleset = newRoleset == null ? GenericRoleSet.getInstance() : newRoleset;
		for (ISemArgModel arg : args)
			((SemArgModel) arg).setRoleSet(roleset);
		fireChanged();
	}

	public void setPossibleRoleSets(Collection<? extends IRoleset> roleSets) {
		possible.clear();
		possible.addAll(roleSets);
		fireChanged();
	}

	/**
	 * Returns the live set; callers that change it change the model.
	 */
	public SortedSet<IRoleset> getPossibleRoleSets() {
		return possible;
	}

	/**
	 * Returns the live set; adding or removing through it fires change notifications.
	 */
	public SortedSet<ISemArgModel> getArgumentModels() {
		return args;
	}

	/**
	 * The parse description holding the predicate, or null.
	 */
	public IDesc getParse() {
		return around(ParseRep.getInstance());
	}

	public IDesc getSentence() {
		return around(SentenceRep.getInstance());
	}

	/**
	 * The one description of the representation around the predicate, or null.
	 */
	private IDesc around(IRep rep) {
		// Null when there is no predicate or the story model lacks the representation. A result
		// counts only when closedSet gives exactly one description of that representation for the
		// predicate; none or several give null.
		if (getDesc() == null || !getStoryModel().supports(rep))
			return null;
		IDescSet descs = getStoryModel().getData().getDescriptions(rep).closedSet(getDesc());
		return descs.size() == 1 ? descs.first() : null;
	}

	public ITree getPredicate() {
		IDesc parse = getParse();
		// Looks up the predicate's token description in the leaf map of the parse's root.
		return parse == null ? null : ((ITree) parse.getData()).getRoot().getLeafMap().get(getDesc());
	}

	/**
	 * The index of the predicate among the leaves of its parse, or -1.
	 */
	public int getTerminal() {
		ITree leaf = getPredicate();
		// indexOf also gives -1 if the leaf is not among the root's leaves.
		return leaf == null ? -1 : leaf.getRoot().getLeaves().indexOf(leaf);
	}

	public edu.mit.jpropbank.Form getForm() {
		return getFeaturesModel().getForm();
	}

	public edu.mit.jpropbank.Tense getTense() {
		return getFeaturesModel().getTense();
	}

	public edu.mit.jpropbank.Aspect getAspect() {
		return getFeaturesModel().getAspect();
	}

	public boolean isThirdPerson() {
		return getFeaturesModel().isThirdPerson();
	}

	public boolean isActive() {
		return getFeaturesModel().isActive();
	}

	public List<ISemArg> getArguments() {
		// A copy in argument order; changing it leaves the model unchanged.
		return new ArrayList<ISemArg>(args);
	}

	/**
	 * The semantic role of the model; the predicate must lie in a parse.
	 */
	public ISemRole toSemRole() {
		// Each argument becomes a SemArg with the current roleset, label, feature and location.
		// The predicate is given as its parse plus its leaf index, so calculateMessage's noParse
		// check is meant to pass first.
		List<ISemArg> result = new ArrayList<ISemArg>(args.size());
		for (ISemArgModel arg : args)
			result.add(new SemArg(roleset, arg.getLabel(), arg.getFeature(), arg.getLocation()));
		return new SemRole(roleset, getParse(), getTerminal(), getFeaturesModel(), result);
	}

	public IHasPosition calculatePosition() {
		// Spans the predicate together with all arguments; with no arguments the second part is
		// null.
		return PositionUtils.combine(getDesc(), args.isEmpty() ? null : PositionUtils.combineAll(args));
	}

	public IHasPosition getDisplayPosition() {
		// Shows only the predicate token, not the whole span of the arguments.
		return getDesc();
	}

	/**
	 * Builds a fresh SemRole on each call, so the result reflects the model's current state.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		return toSemRole().recalculate(container, model);
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		return toSemRole().equals(data, model);
	}

	@Override
	protected void internalClear() {
		// Resets each field this class adds before the superclass resets its own state; isCleared
		// checks the same fields.
		args.clear();
		possible.clear();
		roleset = GenericRoleSet.getInstance();
		loaded = null;
		super.internalClear();
	}

	@Override
	public boolean isCleared() {
		return loaded == null && args.isEmpty() && roleset == GenericRoleSet.getInstance() && super.isCleared();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// The first failing check wins. Arguments are compared with the predicate's sentence by
		// identity, so one argument in another sentence is enough to report wrongSentence.
		if (getDesc() == null)
			return noPredicate;
		if (getParse() == null)
			return noParse;
		for (ISemArgModel arg : args)
			if (arg.getSentence() != getSentence())
				return wrongSentence;
		return Message.NO_MESSAGE;
	}
}
