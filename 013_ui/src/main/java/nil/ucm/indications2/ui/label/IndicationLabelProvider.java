/*
 * Supplies the tree's text and icons. Constituents get their own styled label, and indications,
 * nuclei and constituents each get an icon from the plugin's image registry. Every other element
 * falls back to the story model's label provider.
 */
package nil.ucm.indications2.ui.label;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import nil.ucm.indications2.core.rep.indication.IConstituent;
import nil.ucm.indications2.core.rep.indication.INucleus;
import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.ui.IndicationsUIConstants;
import nil.ucm.indications2.ui.IndicationsUIPlugin;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels and icons for the indication tree: an indication shows as its description, a
 * constituent as its text and type, e.g. "the king - Distinctive".
 */
public class IndicationLabelProvider extends StoryModelLabelProvider {

	public IndicationLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof IConstituent) {
			IConstituent c = (IConstituent) element;
			// The segment text is shown plain, and the type name is appended in the decorations
			// style so it reads as secondary.
			StyledString s = new StyledString(c.getSegments().getDisplayText());
			s.append(" - " + c.getType().getName(), StyledString.DECORATIONS_STYLER);
			return s;
		}
		return super.getStyledText(element);
	}

	@Override
	public Image getImage(Object element) {
		String key = null;
		// The indication test comes first. Nucleus is tested before constituent, so a nucleus that
		// also implements IConstituent gets the nucleus icon.
		if (element instanceof IDesc && IndicationRep.getInstance().isType((IDesc) element))
			key = IndicationsUIConstants.ICON_Reference;
		else if (element instanceof INucleus)
			key = IndicationsUIConstants.ICON_Nucleus;
		else if (element instanceof IConstituent)
			key = IndicationsUIConstants.ICON_Modifier;
		// A null key means none of the three cases matched, so the element keeps the superclass's
		// icon.
		return key == null ? super.getImage(element) : IndicationsUIPlugin.getDefault().getImageRegistry().get(key);
	}
}
