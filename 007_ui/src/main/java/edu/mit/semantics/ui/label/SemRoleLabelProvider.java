/*
 * Builds the viewer text and icons for semantic roles, their arguments and the predicate feature
 * rows that the content provider adds as typed children. Elements can arrive wrapped in a
 * description or bare (for example a role model being edited). Both forms go through the same
 * branches, and only the wrapped form gets an id and merge tags. The spans of predicates and
 * arguments are printed from the editor's story text.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.Tense;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.model.ISemRoleModel;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.content.SemRoleContentProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels semantic roles as their predicate and roleset, their arguments as "label: tokens" with
 * the role's description, and the features of the predicate.
 */
public class SemRoleLabelProvider extends StoryModelLabelProvider {

	/**
	 * Kept so that predicate and argument spans can be printed from the current story text.
	 */
	private final IStoryEditor editor;

	public SemRoleLabelProvider(IStoryEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public StyledString getStyledText(Object element) {
		IDesc desc = element instanceof IDesc ? (IDesc) element : null;
		// Unwrapping first lets a description and its bare data share one labelling path.
		Object data = desc == null ? element : desc.getData();
		if (data instanceof ISemRole) {
			ISemRole role = (ISemRole) data;
			// A role model being edited names its predicate through its own description; a stored
			// role uses its predicate's token.
			IHasPosition predicate = role instanceof ISemRoleModel ? ((ISemRoleModel) role).getDesc()
					: role.getPredicate().getToken();
			// A role with no predicate position reads "(no predicate)", and the roleset id is
			// still appended.
			StyledString result = new StyledString(predicate == null ? "(no predicate)" : text(predicate));
			result.append(" " + role.getRoleset().getID(), StyledString.COUNTER_STYLER);
			// Bare data has no id, so appendID and appendMergeTags are skipped for it.
			return desc == null ? result : appendMergeTags(appendID(result, desc.getID()), desc);
		}
		if (data instanceof ISemArg) {
			ISemArg arg = (ISemArg) data;
			// The label carries its feature after a hyphen when one is set, for example
			// "ARGM-LOC".
			String label = arg.getFeature().length() == 0 ? arg.getLabel() : arg.getLabel() + "-" + arg.getFeature();
			StyledString result = new StyledString(label + ": ", StyledString.COUNTER_STYLER);
			result.append(text(arg));
			IRole role = arg.getRole();
			// An argument whose role is unknown shows no description.
			if (role != null)
				result.append(" (" + role.getDescription() + ")", StyledString.DECORATIONS_STYLER);
			return result;
		}
		return super.getStyledText(element);
	}

	@Override
	protected StyledString getStyledText(int type, Object parent, Object element) {
		// Boolean.TRUE.equals treats null as false, so a missing value reads "passive", and a
		// missing person value reads "not third person".
		if (type == SemRoleContentProvider.CHILD_TYPE_ACTIVE)
			return feature(Boolean.TRUE.equals(element) ? "active" : "passive", "voice");
		if (type == SemRoleContentProvider.CHILD_TYPE_THIRDPERSON)
			return feature(Boolean.TRUE.equals(element) ? "third person" : "not third person", "person");
		// Tense, aspect and form rows are recognized by the class of the value, not by the child
		// type.
		if (element instanceof Tense)
			return feature(((Tense) element).getName(), "tense");
		if (element instanceof Aspect)
			return feature(((Aspect) element).getName(), "aspect");
		if (element instanceof Form)
			return feature(((Form) element).getName(), "form");
		return super.getStyledText(type, parent, element);
	}

	/**
	 * For example, feature("past", "tense") gives "past (tense)", with the bracketed part in the
	 * decoration style.
	 */
	private static StyledString feature(String value, String name) {
		return new StyledString(value).append(" (" + name + ")", StyledString.DECORATIONS_STYLER);
	}

	private String text(IHasPosition p) {
		return TextRep.getPrettyText(p, editor.getStoryModel().getData());
	}

	@Override
	public Image getImage(Object element) {
		// Icons follow the same unwrapping as the text, so a wrapped role and a bare role get the
		// same icon.
		Object data = element instanceof IDesc ? ((IDesc) element).getData() : element;
		if (data instanceof ISemRole)
			return image("obj16/verb.gif");
		if (data instanceof ISemArg)
			return image("obj16/part.gif");
		return super.getImage(element);
	}

	@Override
	protected Image getImage(int type, Object parent, Object element) {
		// Every typed child except an argument gets the feature icon.
		return element instanceof ISemArg ? image("obj16/part.gif") : image("obj16/feature.gif");
	}

	private static Image image(String path) {
		return SemanticsUIPlugin.getDefault().getImageRegistry().get(path);
	}
}
