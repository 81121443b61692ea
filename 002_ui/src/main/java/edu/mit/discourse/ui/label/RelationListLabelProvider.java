/*
 * Supplies text and icons for relations and their parts in a viewer, falling back to the story
 * model labels for all other elements. Relation descriptions are recognized through RelationRep
 * and their data is read as an IRelation. Parts are matched by interface. In getImage,
 * ILexicalMarker and IArgument are tested before IAdjunct, so an argument proxy, which is also an
 * adjunct, gets the argument icon.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.discourse.ui.relation.AdjunctProxy;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels relations, as their lexical marker and arguments, and the parts of relations.
 */
public class RelationListLabelProvider extends StoryModelLabelProvider {

	public RelationListLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	/**
	 * A relation desc reads "marker: argument | argument (id)"; a part reads its text, marked when
	 * a referent is to be made of it.
	 */
	@Override
	public StyledString getStyledText(Object element) {
		// Only descriptions of the relation rep reach the cast of their data to IRelation.
		if (element instanceof IDesc && RelationRep.getInstance().isType((IDesc) element)) {
			IDesc desc = (IDesc) element;
			IRelation relation = (IRelation) desc.getData();
			StyledString result = new StyledString(relation.getDisplayText() + ":");
			// The first argument follows the colon after a space and later ones after " | ". A
			// marker "because" with arguments "he left" and "it rained" reads "because: he left |
			// it rained" before appendID adds the id.
			String separator = " ";
			for (IArgument argument : relation.getArguments()) {
				result.append(separator + argument.getDisplayText());
				separator = " | ";
			}
			return appendID(result, desc.getID());
		}
		if (element instanceof IAdjunct) {
			StyledString result = new StyledString(((IAdjunct) element).getDisplayText());
			// Only proxies carry the referent flag, so stored adjuncts never show the decoration.
			if (element instanceof AdjunctProxy && ((AdjunctProxy) element).shouldMakeReferent())
				result.append(" (referent)", StyledString.DECORATIONS_STYLER);
			return result;
		}
		return super.getStyledText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc && RelationRep.getInstance().isType((IDesc) element))
			return image("obj16/relation.gif");
		if (element instanceof ILexicalMarker)
			return image("obj16/lexmarker.gif");
		if (element instanceof IArgument)
			return image("obj16/argument.gif");
		if (element instanceof IAdjunct)
			return image("obj16/adjunct.gif");
		return super.getImage(element);
	}

	private static Image image(String key) {
		// Images are looked up by key in the plugin's registry; a key not registered there gives
		// null.
		return DiscourseUIPlugin.getDefault().getImageRegistry().get(key);
	}
}
