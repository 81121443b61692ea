/*
 * Shows temporal links in a story editor tree, expanding each link into its source, its related
 * item, an optional signal and a node for the relation type, followed by the inherited children.
 * Only descriptions of the time-link type are unwrapped and forced open; all others are left to
 * the base provider.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

public class TimeLinkContentProvider extends StoryEditorContentProvider {

	public TimeLinkContentProvider(IStoryEditor input) {
		super(TimeLinkRep.getInstance(), input, "(no temporal links)");
	}


	@Override
	public boolean hasChildren(Object element) {
		// Descriptions of other types are not forced open and fall through to the base provider.
		if (element instanceof IDesc && TimeLinkRep.getInstance().isType((IDesc)element)) 
			return true;
		if (element instanceof ITimeLink) {
			return true;
		}
		return super.hasChildren(element);
	}

	@Override
	public Object[] getChildren(Object parent) {
		Object[] defaultChildren = super.getChildren(parent);

		Object data = parent;
		if (data instanceof IDesc) {
			IDesc desc = (IDesc)data;
			if (TimeLinkRep.getInstance().isType(desc)) data = desc.getData();
		}

		if (data instanceof ITimeLink) {
			ITimeLink link = (ITimeLink)data;

			List<Object> result = new ArrayList<Object>();
			// Source, related item and signal are added directly rather than wrapped by makeChild;
			// only the relation type gets a child node tied to this parent.
			result.add(link.getSource());
			result.add(link.getRelated());
			// A missing signal is left out, so a link has three or four own children before the
			// inherited ones.
			if (link.getSignal()!=null) {
				result.add(link.getSignal());
			}
			result.add(makeChild(parent, link.getRelationType()));
			
			if (defaultChildren!=null) {
				for (Object child : defaultChildren) {
					result.add(child);
				}
			}
			return result.toArray();
		}

		return defaultChildren;
	}
}
