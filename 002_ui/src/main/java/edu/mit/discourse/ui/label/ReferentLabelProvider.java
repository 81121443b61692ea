/*
 * Gives labels and icons for a referent tree whose nodes can be reference pairs, referent
 * descriptions, bare referents, references, object arrays shown as a properties node, or property
 * descriptions. getStyledText and getImage test these kinds in a fixed order, and the first match
 * decides. A description counts as a referent only when ReferentRep reports it as its type, and
 * anything unmatched falls back to the parent provider.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.RefPair;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class ReferentLabelProvider extends StoryModelLabelProvider {

	public ReferentLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof RefPair) {
			RefPair ref = (RefPair)element;
			StyledString s = new StyledString(ref.ref.getDisplayText());
			// offset marks where the reference text ends, so only the trailing part gets the
			// decorations style; with referent description 7 and reference 12 that part reads " -
			// Name (7-12)".
			int offset = s.length();
			s.append(" - ");
			IReferent r = (IReferent)ref.desc.getData();
			s.append(r.getName());
			s.append(" (");
			s.append(Long.toString(ref.desc.getID()));
			s.append('-');
			s.append(Long.toString(ref.ref.getID()));
			s.append(')');
			s.setStyle(offset, s.length()-offset, StyledString.DECORATIONS_STYLER);
			return s;
		}
		
		else if (element instanceof IDesc 
				&& ReferentRep.getInstance().isType((IHasRep)element)) {
			IDesc desc = (IDesc)element;
			IReferent ref = (IReferent)desc.getData();
			StyledString s = new StyledString(ref.getName());
			s.append(
					new StringBuilder(" (")
						.append(Long.toString(desc.getID()))
						.append(')')
						.toString(),
					StyledString.DECORATIONS_STYLER);
			return s;
		}
		
		else if (element instanceof IReferent) {
			// A bare referent gets only its name and no ID, since there is no description to take
			// one from.
			IReferent ref = (IReferent)element;
			return new StyledString(ref.getName());
		}
		
		else if (element instanceof IReference) {
			IReference ref = (IReference)element;
			StyledString s = new StyledString(ref.getDisplayText());
			s.append(' ');
			s.append(
					new StringBuilder().append('(')
						.append(Long.toString(ref.getID()))
						.append(')')
						.toString(),
					StyledString.DECORATIONS_STYLER);
			return s;
		}
		
		else if (element instanceof Object[]) {
			// Any Object[] element is labelled "(properties)" in counter style, and its contents
			// are not examined.
			return new StyledString("(properties)", StyledString.COUNTER_STYLER);
		}
		
		return super.getStyledText(element);
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc 
				&& ReferentRep.getInstance().isType((IHasRep)element)) {
			element = ((IDesc)element).getData();
		}
		
		if (element instanceof IReferent) {
			return DiscourseUIPlugin.getDefault().getImageRegistry()
				.get("obj16/referent.gif");
		}
		
		else if (element instanceof IReference
				|| element instanceof RefPair) {
			return DiscourseUIPlugin.getDefault().getImageRegistry()
				.get("obj16/reference.gif");
		}
		
		else if (element instanceof Object[]) {
			return DiscourseUIPlugin.getDefault().getImageRegistry()
				.get("obj16/properties.gif");
		}
		
		else {
			// Property descriptions are unwrapped only here, after the referent, reference and
			// array tests have failed; a description that is neither a referent nor a property
			// reaches the parent still wrapped.
			if (element instanceof IDesc
					&& RefPropRep.getInstance().isType((IHasRep)element)) {
				element = ((IDesc)element).getData();
			}
			
			if (element instanceof IReferentProperty) {
				return DiscourseUIPlugin.getDefault().getImageRegistry()
					.get("obj16/property.gif");
			}
		}
		
		return super.getImage(element);
	}
}
