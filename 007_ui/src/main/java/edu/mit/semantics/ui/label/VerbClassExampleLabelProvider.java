/*
 * Renders a verb class as every example sentence of all its frames, in frame order, one per line,
 * with no icon. A single shared instance is created on the first request.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jverbnet.data.IFrame;
import edu.mit.jverbnet.data.IVerbClass;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for displaying the set of example sentences for an {@link IVerbClass}.
 */
public class VerbClassExampleLabelProvider extends BaseLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
    private static VerbClassExampleLabelProvider instance = null;

    /**
     * The singleton instance.
     */
    public static VerbClassExampleLabelProvider getInstance() {
        if (instance == null) instance = new VerbClassExampleLabelProvider();
        return instance;
    }

    protected VerbClassExampleLabelProvider() {
    }

    @Override
    public StyledString getStyledText(Object element) {
        if (element instanceof IVerbClass) return getStyledText((IVerbClass) element);
        // Any other element is shown through its toString, so this line needs a non-null element.
        return new StyledString(element.toString());
    }

    protected StyledString getStyledText(IVerbClass verb) {
        // Examples from every frame are gathered first so the empty case can be found before any
        // text is built.
        List<String> examples = new LinkedList<String>();
        for (IFrame frame : verb.getFrames()) {
            examples.addAll(frame.getExamples());
        }
        if (examples.isEmpty()) return new StyledString("(no examples)", StyledString.QUALIFIER_STYLER);
        StyledString result = new StyledString();
        for (String example : examples) {
            // Every example, the last one included, ends with a newline; for example, examples "A"
            // and "B" give "A\nB\n".
            result.append(example).append('\n');
        }
        return result;
    }

    @Override
    public Image getImage(Object element) {
        return null;
    }
}
