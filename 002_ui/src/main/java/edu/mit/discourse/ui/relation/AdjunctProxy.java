/*
 * Holds an editable part of a relation as a set of token segments, a cached display text and a
 * referent flag. The display text is recomputed from the story data whenever the segments are set,
 * and reads "?" when there are none. As a message provider, an empty part reports an error naming
 * itself.
 */
package edu.mit.discourse.ui.relation;

import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.IClearable;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Editable part of a relation: runs of tokens, and whether a referent should be made of them when
 * the relation is created. Setting the segments or the referent flag does not notify; adding and
 * clearing do.
 */
public class AdjunctProxy extends ChangeNotifier implements IAdjunct, INotifyingMessageProvider, IClearable {

	protected final String name;
	protected String displayText = "?";
	/**
	 * Final and refilled in place, so the set returned by getSegments is this same object and
	 * changes with later setSegments calls.
	 */
	protected final IHasPositionSet<ISegment> tokenSegments = new HasPositionSet<ISegment>();
	protected boolean makeReferent;

	public AdjunctProxy(String name) {
		this.name = name;
	}

	public AdjunctProxy(String name, Collection<? extends ISegment> segments, boolean makeReferent, IStoryData source) {
		this(name);
		this.makeReferent = makeReferent;
		setSegments(segments, source);
	}

	public String getName() {
		return name;
	}

	public IHasPositionSet<ISegment> getSegments() {
		return tokenSegments;
	}

	public IRep getRep() {
		return TokenRep.getInstance();
	}

	public String getDisplayText() {
		return displayText;
	}

	/**
	 * Takes the segments, whose text the source gives.
	 */
	public void setSegments(Collection<? extends ISegment> segments, IStoryData source) {
		// The input is copied before clearing because it may be this proxy's own set, as when
		// loading from itself; clearing first would leave nothing to add.
		Collection<ISegment> copy = new ArrayList<ISegment>(segments);
		tokenSegments.clear();
		tokenSegments.addAll(copy);
		// Text comes from the given story data, ellipsed, so the label stays short for long spans.
		displayText = tokenSegments.isEmpty() ? "?" : TextRep.getEllipsedText(tokenSegments, source);
	}

	public void setMakeReferent(boolean makeReferent) {
		this.makeReferent = makeReferent;
	}

	public boolean shouldMakeReferent() {
		return makeReferent;
	}

	/**
	 * Takes the segments and the referent flag of the other proxy.
	 */
	public void load(AdjunctProxy data, IStoryData source) {
		setSegments(data.getSegments(), source);
		// The flag is copied after the segments, since setSegments leaves it untouched.
		makeReferent = data.shouldMakeReferent();
	}

	public boolean validate() {
		return !tokenSegments.isEmpty();
	}

	public String getMessage() {
		// For example, an empty part named "Argument" reports "Argument is not set".
		return validate() ? null : name + " is not set";
	}

	public int getMessageType() {
		return validate() ? IMessageProvider.NONE : IMessageProvider.ERROR;
	}

	public void clear() {
		// Subclasses extend internalClear, so this resets them too and still notifies only once.
		internalClear();
		notifyChangeListeners(this);
	}

	/**
	 * Clears without notifying.
	 */
	protected void internalClear() {
		tokenSegments.clear();
		displayText = "?";
		makeReferent = false;
	}

	public boolean isCleared() {
		// Only the segments count; a set referent flag alone does not make the part uncleared.
		return tokenSegments.isEmpty();
	}

	@Override
	public String toString() {
		return displayText;
	}

	public static AdjunctProxy convert(IAdjunct adjunct, IStoryData source) {
		// A converted part is always named "Adjunct" and starts with the referent flag off.
		return new AdjunctProxy("Adjunct", adjunct.getSegments(), false, source);
	}
}
