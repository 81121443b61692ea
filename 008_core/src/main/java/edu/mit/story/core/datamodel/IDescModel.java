/*
 * Declares a view model with a position that holds one selected description of a story model, the
 * reps that limit which descriptions are allowed, and a settable message for when none is
 * selected.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.IRep;

import java.util.Collection;
import java.util.SortedSet;

import org.eclipse.jface.dialogs.IMessageProvider;

public interface IDescModel extends IViewModel, IHasPosition {
	IDesc getDesc();

	IStoryModel getStoryModel();

	SortedSet<IRep> getReps();

	void setDesc(IDesc desc);

	void setReps(Collection<IRep> reps);

	void setDefaultErrorMessage(IMessageProvider message);
}
