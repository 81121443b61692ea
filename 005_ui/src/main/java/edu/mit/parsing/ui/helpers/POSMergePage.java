/*
 * Shows the story's part-of-speech tags in a single-selection tree that stays in step with the
 * story model. createControl builds the viewer over the story editor, using a label provider that
 * renders each tag as its word, its tag string and its merge tags. setStoryEditor registers the
 * page as a model listener, and dispose removes it from the current editor's model. modelChanged
 * refreshes the tree only for changes that touch the tag representation, and getAdapter hands the
 * tree out as the page's selection provider.
 */
package edu.mit.parsing.ui.helpers;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.HelperPage;
import edu.mit.story.ui.helpers.IDetailsPage;
import edu.mit.story.ui.label.StoryModelLabelProvider;
import edu.mit.story.ui.viewers.StoryElementComparer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

public class POSMergePage extends HelperPage
    implements IDetailsPage, IModelListener, IAdaptable {

    /* ========================================================================
     * Constants
     * ======================================================================== */

    public static final String ID = "edu.mit.parsing.ui.helpers.POSMergePage";

    /* ========================================================================
     * Members
     * ======================================================================== */

    private TreeViewer treeViewer;

    /* ========================================================================
     * Constructors
     * ======================================================================== */

    public POSMergePage() {
    }

    /* ========================================================================
     * Selected Story
     * ======================================================================== */

    @Override
    public void createControl(Composite parent) {
        // SWT.SINGLE allows at most one selected element, and that selection is what callers of
        // getAdapter receive.
        treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // Items are opened down to the second level whenever input is set, so the tags show
        // without the user expanding anything.
        treeViewer.setAutoExpandLevel(2);
        // The viewer matches elements on refresh and selection with this comparer instead of the
        // elements' own equals and hashCode.
        treeViewer.setComparer(StoryElementComparer.getInstance());
        // The tags of the story, each labelled with its word, tag and merge tags.
        treeViewer.setContentProvider(new StoryEditorContentProvider(POSRep.getInstance(), getStoryEditor(),
            "(no part-of-speech tags)") {});
        treeViewer.setLabelProvider(new StoryModelLabelProvider(getStoryEditor()) {
            @Override
            public StyledString getStyledText(Object element) {
                // Anything that is not a description of the tag representation, such as the
                // placeholder row, gets the default label; this check also guards the cast below.
                if (!(element instanceof IDesc && POSRep.getInstance().isType((IDesc) element)))
                    return super.getStyledText(element);
                IPosTag tag = (IPosTag) ((IDesc) element).getData();
                // The label begins with the tag's word, rendered against the story model's data
                // and followed by a space.
                StyledString result = new StyledString(TextRep.getPrettyText(tag.getWord(),
                    getStoryEditor().getStoryModel().getData()) + " ");
                // The tag string is added in qualifier style, with "-aux" appended when the tag is
                // auxiliary.
                result.append(tag.getTag().getTagString() + (tag.isAuxiliary() ? "-aux" : ""), StyledString.QUALIFIER_STYLER);
                // The description's ID is appended first, then its merge tags.
                return appendMergeTags(appendID(result, ((IDesc) element).getID()), (IDesc) element);
            }
        });
        // The editor itself is the input; the content provider derives the tags from it.
        treeViewer.setInput(getStoryEditor());
        setControl(treeViewer.getTree());
    }

    /**
     * The page adds nothing to the toolbar and registers no global handlers.
     */
    @Override
    public void setActionBars(IActionBars actionBars) {
    }

    @Override
    public void setStoryEditor(IStoryEditor newEditor) {
        super.setStoryEditor(newEditor);
        // This registration is undone in dispose; without that, the model would keep calling a
        // disposed page.
        getStoryEditor().getStoryModel().addModelListener(this);
    }

    @Override
    public void modelChanged(StoryChangeEvent e) {
        // Events can arrive before createControl has built the viewer or after its widget is
        // disposed, and refreshing in either state would fail; changes that do not touch the tags
        // are skipped as well.
        if (treeViewer == null)
            return;
        else if (treeViewer.getControl().isDisposed())
            return;
        else if (!e.affects(POSRep.getInstance()))
            return;

        treeViewer.refresh();
    }

    @Override
    public void dispose() {
        // The listener is removed before the superclass tears the page down.
        getStoryEditor().getStoryModel().removeModelListener(this);
        super.dispose();
    }

    /* ========================================================================
     * Adaptable
     * ======================================================================== */

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class adapter) {
        // Both selection-provider interfaces resolve to the tree viewer; every other type goes to
        // the platform adapter manager.
        if (adapter == ISelectionProvider.class)
            return treeViewer;
        else if (adapter == IPostSelectionProvider.class)
            return treeViewer;
        else
            return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
