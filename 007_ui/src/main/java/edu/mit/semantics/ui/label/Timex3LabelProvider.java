/*
 * Supplies tree labels and icons for temporal-expression annotations and their child features.
 * getStyledText unwraps a descriptor of the Timex3 representation to its data and keeps the
 * descriptor ID. It then renders the timex as its expression text followed by its type name in
 * counter style, plus the ID and merge tags. Content-provider child wrappers go to an overload
 * that labels mods, functions, quantifiers and frequencies with a short kind suffix. Icons are
 * fetched lazily from the semantics plug-in's image registry and cached in two fields.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.content.Timex3ContentProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IHasStoryEditor;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class Timex3LabelProvider extends StoryModelLabelProvider {

    /**
     * Filled on the first call to getTimexImg and reused after that; featImg is handled the same
     * way by getFeatureImg.
     */
    private Image timexImg;
    private Image featImg;

    public Timex3LabelProvider(IStoryEditor editor) {
        super(editor);
    }

    public Timex3LabelProvider(IHasStoryEditor editorProvider) {
        super(editorProvider);
    }

    @Override
    public StyledString getStyledText(Object element) {
        // Stays -1 unless the element is a Timex3 descriptor, so a bare ITimex3 passes -1 to
        // appendID.
        long id = -1;
        IDesc desc = null;
        if (element instanceof IDesc) {
            desc = (IDesc) element;
            // Only descriptors of the Timex3 representation are unwrapped; any other descriptor is
            // left as the element itself and is tested against the checks below unchanged.
            if (Timex3Rep.getInstance().isType(desc)) {
                id = desc.getID();
                element = desc.getData();
            }
        }
        if (element instanceof ITimex3) {
            ITimex3 timex = (ITimex3) element;
            StyledString result = new StyledString();
            result.append(timex.getExpression().getDisplayText());
            result.append(" (", StyledString.COUNTER_STYLER);
            result.append(timex.getType().getName(), StyledString.COUNTER_STYLER);
            result.append(')', StyledString.COUNTER_STYLER);
            result = appendID(result, id);
            // Merge tags need the descriptor, so a bare ITimex3 gets only its expression, type and
            // ID, for example "next week (DATE)" followed by whatever appendID adds.
            return desc == null ? result : appendMergeTags(result, desc);
        }
        // The cast is needed because overloads are chosen by static type, and this method's
        // parameter is Object, so the wrapper overload would not otherwise be called.
        if (element instanceof StoryEditorContentProvider.Element) {
            return getStyledText((StoryEditorContentProvider.Element) element);
        }
        return super.getStyledText(element);
    }

    /**
     * Quantity and frequency children are both segment sets, so their child types (quantifier,
     * frequency) tell them apart.
     */
    protected StyledString getStyledText(StoryEditorContentProvider.Element child) {
        // Mods and functions are recognised by the wrapped object's class alone, before any check
        // of the child type.
        if (child.getElement() instanceof ITimex3.Mod) {
            ITimex3.Mod mod = (ITimex3.Mod) child.getElement();
            StyledString result = new StyledString();
            result.append(mod.getName());
            result.append(" (mod)", StyledString.COUNTER_STYLER);
            return result;
        }
        if (child.getElement() instanceof ITimex3.Function) {
            ITimex3.Function function = (ITimex3.Function) child.getElement();
            StyledString result = new StyledString();
            result.append(function.getName());
            result.append(" (func)", StyledString.COUNTER_STYLER);
            return result;
        }
        // Both the child type and the instance are checked, so a quantifier child whose element is
        // not a segment set falls through to the superclass.
        if (child.getType() == Timex3ContentProvider.CHILD_TYPE_QUANTIFIER && child.getElement() instanceof ISegmentSet) {
            ISegmentSet quant = (ISegmentSet) child.getElement();
            StyledString result = new StyledString();
            result.append(quant.getDisplayText());
            result.append(" (quant)", StyledString.COUNTER_STYLER);
            return result;
        }
        if (child.getType() == Timex3ContentProvider.CHILD_TYPE_FREQUENCY && child.getElement() instanceof ISegmentSet) {
            ISegmentSet freq = (ISegmentSet) child.getElement();
            StyledString result = new StyledString();
            result.append(freq.getDisplayText());
            result.append(" (freq)", StyledString.COUNTER_STYLER);
            return result;
        }
        return super.getStyledText(child);
    }

    @Override
    public Image getImage(Object element) {
        // Any descriptor gets the timex icon, whether or not it is of the Timex3 representation.
        // Every content-provider wrapper, including quantifier and frequency children, gets the
        // feature icon.
        if (element instanceof IDesc) return getTimexImg();
        if (element instanceof ITimex3) return getTimexImg();
        if (element instanceof ITimex3.Mod) return getFeatureImg();
        if (element instanceof ITimex3.Function) return getFeatureImg();
        if (element instanceof StoryEditorContentProvider.Element) return getFeatureImg();
        return super.getImage(element);
    }

    /**
     * If the registry returns null, the field stays null and the lookup is repeated on the next
     * call.
     */
    protected Image getTimexImg() {
        if (timexImg == null) {
            timexImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/value.gif");
        }
        return timexImg;
    }

    protected Image getFeatureImg() {
        if (featImg == null) {
            featImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/feature.gif");
        }
        return featImg;
    }
}
