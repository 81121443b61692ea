package edu.mit.discourse.ui.hovers;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.StoryTextHover;

import java.util.Iterator;

public class RefPropHover extends StoryTextHover {

	public RefPropHover() { super(RefPropRep.getInstance()); }
	
	/**
	 * Each line reads "property text (type name) - referring expression text", with no trailing
	 * newline. Returns null when the model lacks properties or none overlaps the offset.
	 */
	public String getHoverInfo(IStoryModel model, int hoverOffset, IHasPosition selection) {
		// Can only do this for models that support referent properties
		if (! model.supports(RefPropRep.getInstance()))
			return null;
		
		// Which property descs overlap the hover offset
		IDescSet propDescs = model.getData()
			.getDescriptions(RefPropRep.getInstance())
			.closedSet(new SimplePosition(hoverOffset, 0));
		if (propDescs.isEmpty())
			return null;
		
		// Display the properties
		StringBuilder sb = new StringBuilder();
		sb.append("Referent Properties:\n");
		
		Iterator<IDesc> i = propDescs.iterator();
		while (i.hasNext()) {
			IReferentProperty prop = (IReferentProperty)i.next().getData();
			sb.append(prop.getDisplayText());
			sb.append(" (");
			sb.append(prop.getType().getName());
			sb.append(") - ");
			// The property is about a referring expression or, made by Add Property, a referent.
			Object about = prop.getReferringExpression().getData();
			sb.append(about instanceof IRefExp ? ((IRefExp)about).getDisplayText() : about.toString());
			
			if (i.hasNext())
				sb.append('\n');
		}
		
		return sb.toString();
	}
}
