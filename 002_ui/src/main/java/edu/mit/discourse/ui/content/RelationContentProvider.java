/*
 * Tree content for a single relation, not tied to a story editor. An input holding a relation
 * shows that relation, a relation shows its lexical marker and then its arguments, and an argument
 * shows its adjuncts. Parents are never reported, and inputChanged and dispose keep no state.
 */
package edu.mit.discourse.ui.content;

import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.IHasRelation;
import edu.mit.discourse.core.rep.relation.IRelation;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RelationContentProvider implements ITreeContentProvider {
    
    public RelationContentProvider() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

    public boolean hasChildren(Object element) {
        // A null element has no children. A relation is always expandable because it always yields
        // at least the marker slot.
        if(element == null)
            return false;
        if(element instanceof IRelation)
            return true;
        if(element instanceof IArgument) {
            IArgument argument = (IArgument)element;
            if(argument.getAdjuncts().size() > 0)
                return true;
            return false;
        }
        return false;
    }

    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public Object[] getChildren(Object parent) {
        if(parent == null)
            return null;
        
        if(parent instanceof IHasRelation) {
            IHasRelation hasRel = (IHasRelation)parent;
            return new Object[] { hasRel.getRelation() };
        }
        
        if(parent instanceof IRelation) {
            IRelation relation = (IRelation)parent;
            List<IArgument> args = relation.getArguments();
            // Example: two arguments give three children, with the lexical marker at index 0 and
            // the arguments at 1 and 2.
            Object[] children = new Object[args.size() + 1];
            children[0] = relation.getLexicalMarker();
            for(int i = 0; i < args.size(); i++)
                children[i+1] = args.get(i);
            return children;
        }
        
        if(parent instanceof IArgument) {
            IArgument argument = (IArgument)parent;
            return argument.getAdjuncts().toArray();
        }
        
        // Any other type of element returns null.
        return null;
    }

    public Object getParent(Object child) {
        return null;
    }

    public void dispose() {}

}
