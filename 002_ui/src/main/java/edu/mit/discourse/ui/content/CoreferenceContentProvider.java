/*
 * Tree content for coreference chains in a story editor. Each chain node lists its referring
 * expressions first, followed by whatever children the base provider gives it.
 */
package edu.mit.discourse.ui.content;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.LinkedList;
import java.util.List;

public class CoreferenceContentProvider extends StoryEditorContentProvider {

    public CoreferenceContentProvider() {
        this(null);
    }
    
    public CoreferenceContentProvider(IStoryEditor input) {
        super(CorefRep.getInstance(), input, "(no coreferences)");
    }
    
    @Override
    public boolean hasChildren(Object element) {
        // Any description is unwrapped here, so every description holding an ICoref reports
        // children, even one with no expressions.
        if(element instanceof IDesc)
            element = ((IDesc)element).getData();
            
        if(element instanceof ICoref)
            return true;
        
        return super.hasChildren(element);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getChildren(Object parent) {
        // Fetched from the original element before unwrapping, so the base children survive and
        // are appended after the expressions.
        Object[] defaultChildren = super.getChildren(parent);
        
        Object data = parent;
        if(data instanceof IDesc) {
            IDesc d = (IDesc)data;
            if(CorefRep.getInstance().isType(d))
                data = d.getData();
        }
        
        if(data instanceof ICoref) {
            ICoref coref = (ICoref)data;
            List<Object> result = new LinkedList<Object>();
            result.addAll(coref.getReferentialExpressions());
            // A null base result adds nothing, leaving just the referring expressions.
            if(defaultChildren != null)
                for(Object child : defaultChildren)
                    result.add(child);
            return result.toArray();
        }
        
        // Elements that are not chains fall back to the base provider.
        return super.getChildren(parent);
    }
    
}
