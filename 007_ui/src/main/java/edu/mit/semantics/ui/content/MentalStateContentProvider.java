/*
 * Shows mental states grouped under the events they belong to: the root rows come from the event
 * representation, and each event description expands into the mental state descriptions whose
 * event is that same description. Both methods scan every mental state in the editor's current
 * story data on each call, so their cost grows with the number of states.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.mentalstate.IMentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

public class MentalStateContentProvider extends StoryEditorContentProvider {

	public MentalStateContentProvider(IStoryEditor input) {
		// The base provider is given the event representation, so top-level rows are built from
		// events rather than mental states.
		super(EventRep.getInstance(), input, "(no events and no mental states)");
	}

	@Override
	public boolean hasChildren(Object element) {

		if (element instanceof IDesc) {
			IDesc desc = (IDesc)element;
			if (EventRep.getInstance().isType(desc)) {
				
				for (IDesc stateD : this.getStoryEditor().getStoryModel().getData().getDescriptions(MentalStateRep.getInstance())) {
					IMentalState state = (IMentalState)stateD.getData();
					// Matching is by identity: the state's event must be the very same description
					// object as the row.
					if (state.getEvent()==desc) return true;
				}
				// With no matching state, expansion is left to the base provider.
				return super.hasChildren(element);
			}
		}

		return super.hasChildren(element);
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof IDesc) {
			IDesc desc = (IDesc)element;
			if (EventRep.getInstance().isType(desc)) {
				IDescSet result = new DescSet(MentalStateRep.getInstance());
				for (IDesc stateD : this.getStoryEditor().getStoryModel().getData().getDescriptions(MentalStateRep.getInstance())) {
					IMentalState state = (IMentalState)stateD.getData();
					if (state.getEvent()==desc) {
						result.add(stateD);
					}
				}
				// For an event only the matching states are returned; the inherited children of
				// that event are not added.
				return result.toArray();
			}
		}
		return super.getChildren(element);
	}

}
