/*
 * Holds the token descriptions picked for one nucleus or modifier and, when an existing
 * constituent is being edited, that constituent. add and subtract change the token set and fire a
 * change only when the set actually changes. load swaps in a constituent's tokens. While any token
 * is selected, the model shows an information message asking for a commit.
 */
package nil.ucm.indications2.core.rep.model;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.datamodel.ILoadable;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.validation.Message;

import java.util.Collection;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * The view model of a nucleus or modifier being edited: its tokens, and the constituent loaded
 * for editing, if any. It is cleared when it has no token.
 */
public abstract class ConstituentModel<C extends IConstituent> extends AbstractViewModel implements ILoadable<C> {

	private final IDescSet tokens = new DescSet(TokenRep.getInstance());
	private final IMessageProvider message;
	private C loaded;

	protected ConstituentModel(String name) {
		message = new Message("Press 'Commit' to put the " + name + " into the indication structure",
				IMessageProvider.INFORMATION);
	}

	public IDescSet getTokens() {
		return tokens;
	}

	public void add(Collection<? extends IDesc> descs) {
		// addAll reports whether the set changed, so adding tokens that are already present fires
		// nothing.
		if (tokens.addAll(descs))
			fireChanged();
	}

	public void subtract(Collection<? extends IDesc> descs) {
		if (tokens.removeAll(descs))
			fireChanged();
	}

	public C getLoaded() {
		return loaded;
	}

	/**
	 * Takes the tokens of the constituent, which committing replaces.
	 */
	public void load(C constituent) {
		tokens.clear();
		tokens.addAll(Segment.extractSegmentDescriptions(constituent));
		loaded = constituent;
		fireChanged();
	}

	/**
	 * Only the tokens count, so a loaded constituent whose tokens were all subtracted is still
	 * cleared.
	 */
	public boolean isCleared() {
		return tokens.isEmpty();
	}

	@Override
	protected void internalClear() {
		tokens.clear();
		loaded = null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return isCleared() ? null : message;
	}

	public static class NucleusModel extends ConstituentModel<INucleus> implements INucleusModel {
		public NucleusModel() {
			// The name goes into the message, giving "Press 'Commit' to put the nucleus into the
			// indication structure".
			super("nucleus");
		}
	}

	public static class ModifierModel extends ConstituentModel<IModifier> implements IModifierModel {
		public ModifierModel() {
			super("modifier");
		}
	}
}
