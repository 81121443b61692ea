/*
 * Builds the viewer text and icons for time links and their children. A link description reads as
 * its two participants joined by the relation name; other descriptions are treated as
 * participants; segments are signals; relation types appear as typed children. Participants are
 * printed through the shared TimeLinkTerminusDisplayText.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Labels time links as "source - relation - related", and their participants, signal and
 * relation type.
 */
public class TimeLinkLabelProvider extends StoryModelLabelProvider {

	public TimeLinkLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof IDesc) {
			IDesc desc = (IDesc) element;
			// For example, a link reads "arrived - BEFORE - yesterday", followed by its id and
			// merge tags.
			if (TimeLinkRep.getInstance().isType(desc)) {
				ITimeLink link = (ITimeLink) desc.getData();
				StyledString result = new StyledString(text(link.getSource()));
				result.append(" - " + link.getRelationType().name() + " - ", StyledString.COUNTER_STYLER);
				result.append(text(link.getRelated()));
				return appendMergeTags(appendID(result, desc.getID()), desc);
			}
			// Any other description is treated as a link participant and gets its id but no merge
			// tags.
			StyledString result = new StyledString(text(desc));
			return appendID(result, desc.getID());
		}
		if (element instanceof ISegment) {
			// A bare segment is a link's signal.
			StyledString result = new StyledString(((ISegment) element).getDisplayText());
			return result.append(" (signal)", StyledString.DECORATIONS_STYLER);
		}
		return super.getStyledText(element);
	}

	@Override
	protected StyledString getStyledText(int type, Object parent, Object element) {
		// The relation type is a child row, for example "BEFORE (relation)".
		if (element instanceof IRelType)
			return new StyledString(((IRelType) element).name()).append(" (relation)", StyledString.DECORATIONS_STYLER);
		return super.getStyledText(type, parent, element);
	}

	private static String text(IDesc desc) {
		// A link missing either participant shows "?" in its place.
		return desc == null ? "?" : TimeLinkTerminusDisplayText.getInstance().getDisplayText(desc);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc) {
			IDesc desc = (IDesc) element;
			if (TimeLinkRep.getInstance().isType(desc))
				return image("obj16/timelink.gif");
			// Participants that are not events get the value icon.
			return image(EventRep.getInstance().isType(desc) ? "obj16/event.gif" : "obj16/value.gif");
		}
		if (element instanceof ISegment)
			return image("obj16/part.gif");
		return super.getImage(element);
	}

	@Override
	protected Image getImage(int type, Object parent, Object element) {
		// Every typed child gets the feature icon, whatever its value.
		return image("obj16/feature.gif");
	}

	private static Image image(String path) {
		return SemanticsUIPlugin.getDefault().getImageRegistry().get(path);
	}
}
