/*
 * Produces hover text for the referential expressions found at the hovered offset. It returns null
 * when the model lacks that representation or nothing is found, and otherwise a heading followed
 * by one line per expression with its display text and description ID, such as "he (14)".
 */
package edu.mit.discourse.ui.hovers;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;

import java.util.Iterator;

public class RefExpHover extends StoryTextHover {

	public RefExpHover() { super(RefExpRep.getInstance()); }
	
	public String getHoverInfo(IStoryModel model, int hoverOffset, IHasPosition selection) {
		
		// Can only do this for models that support referential expressions
		if (! model.supports(RefExpRep.getInstance()))
			return null;
		
		// Which referential expressions overlap the hover offset
		IDescSet refexpDescs = model.getData()
			.getDescriptions(RefExpRep.getInstance())
			.closedSet(new SimplePosition(hoverOffset, 0));
		
		// An empty set yields null, never a heading with no lines under it.
		if (refexpDescs.isEmpty())
			return null;
		
		// Display the refexps
		StringBuilder sb = new StringBuilder();
		sb.append("Referential Expressions:\n");
		
		Iterator<IDesc> i = refexpDescs.iterator();
		while (i.hasNext()) {
			IDesc d = i.next();
			IRefExp refexp = (IRefExp)d.getData();
			sb.append(refexp.getDisplayText());
			sb.append(" (");
			sb.append(Long.toString(d.getID()));
			sb.append(')');
			
			// A newline is added only when another expression follows, so the last line has no
			// trailing newline.
			if (i.hasNext()) {
				sb.append('\n');
			}
		}
		
		return sb.toString();
	}
}
