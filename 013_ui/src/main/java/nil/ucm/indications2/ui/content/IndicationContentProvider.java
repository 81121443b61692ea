/*
 * Supplies the tree children for the indication view. An indication description expands into its
 * nuclei followed by its modifiers; any other element is left to StoryEditorContentProvider.
 */
package nil.ucm.indications2.ui.content;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

import nil.ucm.indications2.core.rep.indication.IIndication;
import nil.ucm.indications2.core.rep.indication.IndicationRep;

/**
 * Tree content for indications: each indication shows its nuclei, then its modifiers.
 */
public class IndicationContentProvider extends StoryEditorContentProvider {

	public IndicationContentProvider(IStoryEditor editor) {
		super(IndicationRep.getInstance(), editor, "No indications");
	}

	@Override
	public Object[] getChildren(Object parent) {
		if (parent instanceof IDesc && IndicationRep.getInstance().isType((IDesc) parent)) {
			IIndication ind = (IIndication) ((IDesc) parent).getData();
			// Nuclei come first, with the modifiers appended after them; each group keeps the
			// order its collection gives.
			List<Object> result = new ArrayList<Object>(ind.getNuclei());
			result.addAll(ind.getModifiers());
			return result.toArray();
		}
		return super.getChildren(parent);
	}
}
