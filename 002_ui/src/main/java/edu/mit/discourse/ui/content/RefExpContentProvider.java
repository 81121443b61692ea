/*
 * Tree content for referring expressions. A plain expression lists the referent property
 * descriptions found for it in the editor's story model. Expression models and property models
 * being edited list one child for each property model. Descriptions are unwrapped first and the
 * branches are tried in order; an element matching none of them gets the base provider's answer.
 * Property descriptions are sorted by extent, and the base children are appended after them.
 */
package edu.mit.discourse.ui.content;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.refexp.models.IRefExpModel;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.model.IRefExpPropModel;
import edu.mit.discourse.core.rep.refprops.model.IReferentPropertyModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.position.HasPositionComparator;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RefExpContentProvider extends StoryEditorContentProvider {
    
    public RefExpContentProvider(IStoryEditor input) {
        super(RefExpRep.getInstance(), input, "(no referring expressions)");
    }
        
    @Override
    public boolean hasChildren(Object element) {
        // Only referring-expression descriptions are unwrapped here; other descriptions reach the
        // base check unchanged.
        Object data = element;
        if(data instanceof IDesc) {
            IDesc desc = (IDesc)data;
            if(RefExpRep.getInstance().isType(desc))
                data = desc.getData();
        }
        
        if (data instanceof IRefExpModel) {
            IRefExpModel model = (IRefExpModel)data;
            return !model.getProperties().isEmpty();
        }
        
        if (data instanceof IRefExpPropModel) {
            IRefExpPropModel model = (IRefExpPropModel) data;
            return !model.getProperties().isEmpty();
        }
        
        if(data instanceof IRefExp) {
            IRefExp refexp = (IRefExp)data;
            // A plain expression reports children only when the story holds properties for it;
            // otherwise it falls through to the base check rather than returning false.
            if(RefPropRep.hasProperties(refexp, getStoryEditor().getStoryModel()))
                return true;
        }
        
        return super.hasChildren(element);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getChildren(Object parent) {
        // Computed from the original element before unwrapping, and returned as is when no branch
        // below matches.
        Object[] defaultChildren = super.getChildren(parent);
        
        Object data = parent;
        if(data instanceof IDesc) {
            IDesc desc = (IDesc)data;
            if(RefExpRep.getInstance().isType(desc))
                data = desc.getData();
            // Coreference descriptions are unwrapped as well; unless their data is one of the
            // types below, the default children come back.
            if(CorefRep.getInstance().isType(desc))
                data = desc.getData();
        }
        
        if (data instanceof IRefExpModel) {
            IRefExpModel model = (IRefExpModel)data;
            List<Object> result = new ArrayList<Object>(model.getProperties().size());
            // Each property model becomes a child through makeChild, paired with its owning model;
            // these children replace the default ones.
            for(IReferentPropertyModel propModel : model.getProperties())
                result.add(makeChild(model, propModel));
            return result.toArray();
        }
        
        if (data instanceof IRefExpPropModel) {
            IRefExpPropModel model = (IRefExpPropModel)data;
            List<Object> result = new ArrayList<Object>(model.getProperties().size());
            for(IReferentPropertyModel propModel : model.getProperties())
                result.add(makeChild(model, propModel));
            return result.toArray();
        }
        
        if(data instanceof IRefExp) {
            IRefExp refexp = (IRefExp)data;
            List<Object> result = new ArrayList<Object>();
            IDescSet props = RefPropRep.collectProperties(refexp, getStoryEditor().getStoryModel());
            // With two or more properties they are ordered by extent position; descriptions
            // sharing an extent keep the order in which they were collected.
            if(props.size() >= 2) {
                // Descriptions whose extents the comparator deems equal share one bucket. Example:
                // extents at positions 12, 3 and 12 give two buckets, so the output is 3 first,
                // then both at 12 in the order they were collected.
                Map<ISegmentSet,List<IDesc>> propMap = new TreeMap<ISegmentSet,List<IDesc>>(HasPositionComparator.getInstance());
                for(IDesc propDesc : props) {
                    IReferentProperty prop = (IReferentProperty)propDesc.getData();
                    List<IDesc> same = propMap.get(prop.getExtent());
                    if(same == null) {
                        same = new ArrayList<IDesc>();
                        propMap.put(prop.getExtent(), same);
                    }
                    same.add(propDesc);
                }
                for(List<IDesc> same : propMap.values())
                    result.addAll(same);
            }
            else
                result.addAll(props);
        
        // Base children follow the properties; a null default list adds nothing.
        if(defaultChildren != null)
            for(Object child : defaultChildren)
                result.add(child);
        return result.toArray();
        }
        
        return defaultChildren;
    }
    
}
