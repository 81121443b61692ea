package edu.mit.story.core.datamodel;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.validation.Message;

import java.util.SortedSet;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IRepSetsModel} whose sets are filled by hand: the supported sets are live and may be
 * changed.
 */
public class RepSetModel extends AbstractViewModel implements IRepSetsModel {

	private final SortedSet<IRep> source = new RepSet();
	private final SortedSet<IRep> target = new RepSet();

	@Override
	public SortedSet<IRep> getSupportedSource() {
		return source;
	}

	@Override
	public SortedSet<IRep> getSupportedTarget() {
		return target;
	}

	@Override
	protected void internalClear() {
		source.clear();
		target.clear();
	}

	@Override
	public boolean isCleared() {
		return source.isEmpty() && target.isEmpty();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return Message.NO_MESSAGE;
	}
}
