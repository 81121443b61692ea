/*
 * Tree content for referents in a story editor, in two layouts. Normally each referent lists its
 * references and then, when any exist, one array node grouping the property descriptions whose
 * referring expression points at it. With sortByReference on, the story model root instead yields
 * one RefPair for each reference of every referent, and each pair expands to its referent
 * description. Referent models being edited list their reference models.
 */
package edu.mit.discourse.ui.content;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.RefPair;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.model.IReferentModel;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

public class ReferentContentProvider extends StoryEditorContentProvider {

    /**
     * Read only in getChildren; a change affects what the next request for the story model's
     * children returns.
     */
    private boolean sortByReference = false;
    
    // Constructors

    public ReferentContentProvider() {
        this(null);
    }
    
    public ReferentContentProvider(IStoryEditor input) {
        super(ReferentRep.getInstance(), input, DiscourseUIMessages.MSG_NoReferents);
    }
    
    // Bean methods
    
    public void setSortByReference(boolean value) {
        if(sortByReference == value)
            return;
        sortByReference = value;
    }
    
    public boolean isSortingByReference() {
        return sortByReference;
    }

    // Tree methods
    
    @Override
    public boolean hasChildren(Object element) {
        // A pair always has exactly one child: its referent description.
        if(element instanceof RefPair)
            return true;
        
        if(element instanceof IDesc) {
            IDesc desc = (IDesc)element;
            if(ReferentRep.getInstance().isType(desc))
                element = desc.getData();
        }
            
        if(element instanceof IReferentModel) {
            IReferentModel model = (IReferentModel)element;
            return !model.getReferences().isEmpty();
        }
        
        if(element instanceof IReferent) {
            IReferent entity = (IReferent)element;
            return !entity.getReferences().isEmpty();
        }
        
        // The grouped property node is expandable only when it holds at least one description.
        if(element instanceof Object[]) {
            if(((Object[])element).length > 0)
                return true;
            return false;
        }
            
        return super.hasChildren(element);
    }

    @Override
    public Object[] getChildren(Object parent) {
        // Only the story model root is flattened; every other parent is handled the same way in
        // both layouts.
        if(sortByReference && parent instanceof IStoryModel) {
            IStoryModel model = (IStoryModel)parent;
            IHasPositionSet<RefPair> result = new HasPositionSet<RefPair>();
            // Each referent description is paired with each of its references, so a referent with
            // no references contributes nothing. The pairs are gathered into a HasPositionSet
            // before being turned into an array.
            for(IDesc desc : model.getData().getDescriptions(ReferentRep.getInstance()))
                for(IReference ref : ((IReferent)desc.getData()).getReferences())
                    result.add(new RefPair(desc, ref));
            return result.toArray();
        }
        
        if(parent instanceof IDesc) {
            IDesc desc = (IDesc)parent;
            if(ReferentRep.getInstance().isType(desc))
                parent = desc.getData();
        }
        
        // A referent being edited shows its reference models.
        if(parent instanceof IReferentModel)
            return ((IReferentModel)parent).getReferences().toArray();
        
        if(parent instanceof RefPair) {
            RefPair pair = (RefPair)parent;
            return new Object[] { pair.desc };
        }
        
        if(parent instanceof IReferent) {
            IReferent ref = (IReferent)parent;
            // The properties about the referent, grouped under one node.
            Object[] props = getProperties(ref);
            // Example: three references and two matching properties give size 4, with the
            // references at 0 to 2 and the two-element array at 3. With no properties, or when the
            // story lacks property support, the size is 3.
            int size = ref.getReferences().size() + ((props != null && props.length > 0) ? 1 : 0);
            Object[] result = new Object[size];
            int idx = 0;
            for(IReference r : ref.getReferences())
                result[idx++] = r;
            if(props != null && props.length > 0)
                result[idx++] = props;
            return result;
        }
        
        // The array node built above expands to its own property descriptions.
        if(parent instanceof Object[])
            return (Object[])parent;
        
        return super.getChildren(parent);
    }
    
    /**
     * The referent property descriptions about the referent, in the editor's story.
     */
    protected Object[] getProperties(IReferent referent) {
        // Returns null when there is no editor or when its model lacks referent properties; the
        // caller treats null the same as an empty result.
        if(getStoryEditor() == null || !getStoryEditor().getStoryModel().supports(RefPropRep.getInstance()))
            return null;
        List<IDesc> result = new ArrayList<IDesc>();
        // Matches by identity: the data of the property's referring expression must be this very
        // referent object.
        for(IDesc desc : getStoryEditor().getStoryModel().getData().getDescriptions(RefPropRep.getInstance()))
            if(((IReferentProperty)desc.getData()).getReferringExpression().getData() == referent)
                result.add(desc);
        return result.toArray();
    }
    
}
