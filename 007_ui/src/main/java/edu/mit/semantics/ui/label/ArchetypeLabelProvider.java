/*
 * Builds the viewer text and icon for archetype descriptions and passes every other element to the
 * inherited story-model labels.
 */
package edu.mit.semantics.ui.label;

import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.archetype.IArchetypalReferent;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels archetypes as the name of the referent's coreference and its archetype.
 */
public class ArchetypeLabelProvider extends StoryModelLabelProvider {

	public ArchetypeLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		// Only descriptions the archetype representation accepts take this branch; without the
		// type check, the casts below would fail on other descriptions.
		if (element instanceof IDesc && ArchetypeRep.getInstance().isType((IDesc) element)) {
			IDesc desc = (IDesc) element;
			IArchetypalReferent arch = (IArchetypalReferent) desc.getData();
			// The referent's data is cast to a coreference, so an archetype whose referent holds
			// anything else throws here. The label reads, for example, "the king - Villain", with
			// the archetype part in the counter style.
			StyledString result = new StyledString(((ICoref) arch.getReferent().getData()).getName());
			result.append(" - ");
			result.append(arch.getArchetype().getName(), StyledString.COUNTER_STYLER);
			return appendMergeTags(appendID(result, desc.getID()), desc);
		}
		return super.getStyledText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Every description gets the archetype icon, including ones that the text branch passes to
		// the superclass.
		if (element instanceof IDesc)
			return SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/archetype.gif");
		return super.getImage(element);
	}
}
