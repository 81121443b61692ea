/*
 * Shows semantic roles in a story editor tree: each role, bare or inside a description, expands
 * into its argument nodes, then five feature nodes when features are shown, then the inherited
 * children. A description set expands to its members. Turning the features on or off reruns
 * inputChanged on the last viewer seen, so the tree redraws with the new setting.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public class SemRoleContentProvider extends StoryEditorContentProvider {

	// child types
	public static final int CHILD_TYPE_FEATURES = 1;
	public static final int CHILD_TYPE_ACTIVE = 2;
	public static final int CHILD_TYPE_THIRDPERSON = 3;
	
	/**
	 * Set only by inputChanged; it stays null until a viewer has given this provider input.
	 */
	private Viewer viewer = null;
	
	public SemRoleContentProvider(IStoryEditor editor) {
		this(editor, true);
	}
	
	public SemRoleContentProvider(IStoryEditor editor, boolean showFeatures) {
		super(SemRoleRep.getInstance(), editor, "(no semantic roles)");
		this.showFeatures = showFeatures;
	}
	
	private boolean showFeatures = true; 
	public boolean isShowingFeatures() { return showFeatures; }
	public void setShowFeatures(boolean value) {
		// An unchanged value returns early, avoiding a needless refresh.
		if (showFeatures == value) return;
		showFeatures = value;
		// Runs inputChanged with the editor as both old and new input, which refreshes the stored
		// viewer; before any viewer is known only the base provider is told.
		inputChanged(viewer, this.getStoryEditor(), this.getStoryEditor());
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer is stored before delegating so setShowFeatures can later refresh the same
		// one.
		this.viewer = viewer;
		super.inputChanged(viewer, oldInput, newInput);
		if (viewer!=null) {
			viewer.refresh();
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		// Every description, description set and role is marked expandable, as are nodes tagged
		// CHILD_TYPE_FEATURES.
		if (element instanceof IDesc) {
			return true;
		}
		
		if (element instanceof IDescSet) {
			return true;
		}
		
		if (element instanceof ISemRole) {
			return true;
		}
		
		if (isElement(element, CHILD_TYPE_FEATURES)) return true;
		
		return super.hasChildren(element);
	}
	
	@Override
	public Object[] getChildren(Object parent) {
		Object[] defaultChildren = super.getChildren(parent);
		
		// A set is answered with its members alone; the inherited children computed above are not
		// added.
		if (parent instanceof IDescSet) {
			IDescSet ds = (IDescSet)parent;
			return ds.toArray();
		}
		
		Object data = parent;
		
		if (parent instanceof IDesc) {
			IDesc desc = (IDesc)parent;
			// The cast throws ClassCastException if a description holds data that is not a
			// semantic role.
			data = (ISemRole)desc.getData();
		}
		
		if (data instanceof ISemRole) {
			ISemRole semrole = (ISemRole)data;
			
			List<? extends ISemArg> argList = semrole.getArguments();
			
			// Capacity counts the arguments, one spare slot and five features when shown; for 2
			// arguments with features on, that is 8.
			List<Object> results = new ArrayList<Object>(argList.size()+1+(showFeatures?5:0));
			for (ISemArg arg : argList) {
				results.add(makeChild(parent, arg));
			}
			
			if (showFeatures) {
				// Active and third-person get typed children; tense, aspect and form use the
				// untyped makeChild.
				results.add(makeChild(CHILD_TYPE_ACTIVE, parent, semrole.isActive()));
				results.add(makeChild(CHILD_TYPE_THIRDPERSON, parent, semrole.isThirdPerson()));
				results.add(makeChild(parent,semrole.getTense()));
				results.add(makeChild(parent,semrole.getAspect()));
				results.add(makeChild(parent,semrole.getForm()));
			}
			
			if (defaultChildren!=null) {
				for (Object dc : defaultChildren) {
					results.add(dc);
				}
			}
			
			return results.toArray();
		}
		
		return defaultChildren;
	}
}
