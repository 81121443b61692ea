package edu.mit.semantics.ui.label;

import edu.mit.jverbnet.data.IVerbClass;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for {@link IVerbClass} instances that only displays the verb's ID string.
 */
public class VerbClassLabelProvider extends LabelProvider {
    /**
     * Created on the first call to getInstance() and reused afterwards.
     */
    private static VerbClassLabelProvider instance = null;

    /**
     * The singleton instance.
     */
    public static VerbClassLabelProvider getInstance() {
        if (instance == null) instance = new VerbClassLabelProvider();
        return instance;
    }

    protected VerbClassLabelProvider() {
    }

    @Override
    public String getText(Object element) {
        // Verb classes show only their ID; anything else gets the default LabelProvider text.
        if (element instanceof IVerbClass) {
            IVerbClass vc = (IVerbClass) element;
            return vc.getID();
        }
        return super.getText(element);
    }
}
