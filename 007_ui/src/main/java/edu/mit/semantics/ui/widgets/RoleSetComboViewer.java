package edu.mit.semantics.ui.widgets;

import edu.mit.semantics.ui.content.RoleSetContentProvider;
import edu.mit.semantics.ui.label.RoleSetLabelProvider;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * This combo viewer displays a choice of role sets.
 *
 * @see RoleSetContentProvider
 * @see RoleSetLabelProvider
 */
public class RoleSetComboViewer extends ComboViewer {

    public RoleSetComboViewer(Composite parent) {
        super(parent);
        // Both providers are shared singletons, not objects made for each viewer.
        setContentProvider(RoleSetContentProvider.getInstance());
        setLabelProvider(RoleSetLabelProvider.getInstance());
    }
}
