/*
 * Builds hover text for a story editor that lists the coreference groups at the hovered offset
 * and, under each group, those of its referential expressions that also lie at that offset. The
 * model's coreference descriptions are first narrowed with a zero-length position at the offset.
 * Each group's own set of expressions is then narrowed the same way, and only groups with a match
 * are kept. Groups and expressions appear in the order their description sets iterate, each
 * followed by its description ID in parentheses.
 */
package edu.mit.discourse.ui.hovers;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CorefHover extends StoryTextHover {

	public CorefHover() { super(CorefRep.getInstance()); }
	
	public String getHoverInfo(IStoryModel model, int hoverOffset, IHasPosition selection) {
		// Can only do this for models that support coreference
		if (! model.supports(CorefRep.getInstance()))
			return null;
		
		// Which coref descs overlap the hover offset
		IHasPosition p = new SimplePosition(hoverOffset, 0);
		IDescSet corefDescs = model.getData().getDescriptions(CorefRep.getInstance()).closedSet(p);
		if (corefDescs.isEmpty())
			return null;
		
		// LinkedHashMap keeps the groups in the iteration order of corefDescs, so the hover lists
		// them in that order; a group whose expressions all miss the offset gets no entry.
		Map<IDesc, IDescSet> found = new LinkedHashMap<IDesc, IDescSet>();
		
		// Which referential expressions overlap the hover offset
		for(IDesc d : corefDescs) {
			ICoref coref = (ICoref)d.getData();
			IDescSet overlap = coref.getReferentialExpressions().closedSet(p);
			if (! overlap.isEmpty()) {
				found.put(d, overlap);
			}
		}
		
		// A group can be found at the offset while none of its expressions are; when that is true
		// of every group, the method returns null rather than a bare heading.
		if (found.isEmpty())
			return null;
		
		// Display the refexps
		StringBuilder sb = new StringBuilder();
		sb.append("Coreference Groups:\n");
		
		Iterator<Map.Entry<IDesc, IDescSet>> i = found.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<IDesc,IDescSet> e = i.next();
			ICoref coref = (ICoref)e.getKey().getData();
			sb.append(coref.getName());
			sb.append(" (");
			sb.append(e.getKey().getID());
			sb.append(")\n");
			
			Iterator<IDesc> j = e.getValue().iterator();
			while (j.hasNext()) {
				IDesc d = j.next();
				sb.append("\t\t");
				IRefExp refexp = (IRefExp)d.getData();
				sb.append(refexp.getDisplayText());
				sb.append(" (");
				sb.append(Long.toString(d.getID()));
				sb.append(')');
				
				// Newlines are written only between lines, so the text has no trailing newline;
				// one group with two expressions gives the heading, the group line and two
				// tab-indented expression lines.
				if (j.hasNext()) {
					sb.append('\n');
				}
			}
			
			if (i.hasNext()) {
				sb.append('\n');
			}
		}
		
		return sb.toString();
	}

}
