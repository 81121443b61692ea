/*
 * Builds the viewer text and icons for context relations. One method handles three kinds of
 * element: stored relation descriptions, the relation model still being edited, and relation
 * arguments. Argument fillers are turned into text from the editor's story model, and the static
 * getRoleText is also usable outside this class.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.context.ContextArgMapper;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.context.model.ContextRelationModel;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels context relations by their signal, and their arguments as "role: filler" with depth and
 * group; also the relation and arguments being made in the creator page.
 */
public class ContextRelationLabelProvider extends StoryModelLabelProvider {

	/**
	 * Kept so that argument fillers can be printed from the current story text.
	 */
	private final IStoryEditor editor;

	public ContextRelationLabelProvider(IStoryEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public StyledString getStyledText(Object element) {
		// Relations are detected by the type of their data, not by asking a representation, so any
		// description holding a context relation is labelled here.
		if (element instanceof IDesc && ((IDesc) element).getData() instanceof IContextRelation) {
			IDesc desc = (IDesc) element;
			IContextRelation relation = (IContextRelation) desc.getData();
			StyledString result = new StyledString("Relation");
			// The signal is optional, so a relation without one is labelled just "Relation" plus
			// its id.
			if (relation.getSignal() != null)
				result.append(" " + relation.getSignal().getDisplayText(), StyledString.COUNTER_STYLER);
			return appendMergeTags(appendID(result, desc.getID()), desc);
		}
		if (element instanceof ContextRelationModel) {
			ContextRelationModel model = (ContextRelationModel) element;
			StyledString result = new StyledString("New Relation");
			// A cleared signal model adds nothing. Otherwise its segments are wrapped in a
			// SegmentSet so that they print as one piece of text.
			if (!model.getSignalModel().isCleared())
				result.append(" " + new SegmentSet(model.getSignalModel().getSegments()).getDisplayText(),
						StyledString.COUNTER_STYLER);
			// The model being edited is not a description yet, so it gets no id and no merge tags.
			return result;
		}
		if (element instanceof IContextArg) {
			IContextArg arg = (IContextArg) element;
			StyledString result = new StyledString(getRoleText(arg.getRole()) + ": ", StyledString.COUNTER_STYLER);
			// A missing filler prints as "?", so half-built arguments still get a label.
			result.append(arg.getFiller() == null ? "?"
					: TextRep.getPrettyText(arg.getFiller(), editor.getStoryModel().getData()));
			// Gives, for example, "ARG0: the man (depth 1, group 2)", with the role in the counter
			// style and the numbers in the decoration style.
			return result.append(" (depth " + arg.getDepth() + ", group " + arg.getExclusionGroup() + ")",
					StyledString.DECORATIONS_STYLER);
		}
		return super.getStyledText(element);
	}

	/**
	 * The text of a role: the words of a WordNet synset, the id of a PropBank role, or "none" or
	 * "unknown".
	 */
	public static String getRoleText(IContextRole role) {
		switch (role.getType()) {
		case WORDNET:
			StringBuilder sb = new StringBuilder();
			// The synset's lemmas are joined with ", ", for example "run, go". The first lemma
			// gets no separator because the builder is still empty.
			for (edu.mit.jwi.item.IWord word : role.getWordnetRole().getWords())
				sb.append(sb.length() == 0 ? "" : ", ").append(word.getLemma());
			return sb.toString();
		case PROPBANK:
			return ContextArgMapper.serializePropbankRole(role.getPropbankRole());
		default:
			// Any other role type prints as its lowercased enum name.
			return role.getType().name().toLowerCase();
		}
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc || element instanceof ContextRelationModel)
			return SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/timelink.gif");
		if (element instanceof IContextArg)
			return SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/part.gif");
		return super.getImage(element);
	}
}
