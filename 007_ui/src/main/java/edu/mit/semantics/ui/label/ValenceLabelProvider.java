/*
 * Labels event-valence annotations as the event's token text, a dash, and the valence name in
 * counter style. When the element came wrapped in a valence descriptor, its ID and merge tags
 * follow. Descriptors of the valence representation also get the valence icon, loaded lazily from
 * the plug-in image registry.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.valence.IEventValence;
import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider is for displaying event valences.
 */
public class ValenceLabelProvider extends StoryModelLabelProvider {

    protected Image valImg;

    public ValenceLabelProvider(IStoryEditor editor) {
        super(editor);
    }

    @Override
    public StyledString getStyledText(Object element) {
        // data is unwrapped while element keeps the original, because the merge tags below need
        // the descriptor after the valence has been extracted.
        Object data = element;
        long id = -1;
        if (data instanceof IDesc) {
            IDesc desc = (data instanceof IDesc) ? (IDesc) data : null;
            if (ValenceRep.getInstance().isType(desc)) {
                id = desc.getID();
                data = desc.getData();
            }
        }
        if (data instanceof IEventValence) {
            IEventValence eval = (IEventValence) data;
            // The valence refers to its event through a descriptor, whose data is cast to IEvent
            // to reach the event tokens.
            IEvent event = (IEvent) eval.getEvent().getData();
            StyledString result = new StyledString();
            result.append(event.getEventTokens().getDisplayText());
            result.append(" - ");
            result.append(eval.getValence().getName(), StyledString.COUNTER_STYLER);
            appendID(result, id);
            if (element instanceof IDesc) appendMergeTags(result, (IDesc) element);
            return result;
        }
        // Non-valence input reaches the superclass as it is, but a valence descriptor whose data
        // is not an IEventValence passes that data rather than the descriptor.
        return super.getStyledText(data);
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof IDesc) {
            if (ValenceRep.getInstance().isType((IDesc) element))
                return getValenceImage();
        }
        return super.getImage(element);
    }

    protected Image getValenceImage() {
        if (valImg == null) {
            valImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/valence.png");
        }
        return valImg;
    }
}
