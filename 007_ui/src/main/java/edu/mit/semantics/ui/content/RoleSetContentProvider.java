/*
 * Drives a roleset tree: a frame manager or a collection gives the rolesets, and each roleset
 * expands into its roles. getParent walks back the same path, from a role to its roleset and from
 * a roleset to the plugin's frame manager. One shared instance is created lazily through
 * getInstance.
 */
package edu.mit.semantics.ui.content;

import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.propbank.FrameManager;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RoleSetContentProvider implements ITreeContentProvider {

	private static RoleSetContentProvider instance = null;
	
	public static RoleSetContentProvider getInstance() {
		if (instance==null) instance = new RoleSetContentProvider();
		return instance;
	}
	
	protected RoleSetContentProvider() {
		
	}
	
	public Object[] getElements(Object element) {
		// Top-level rows follow the same rules as children, so the viewer input may be a frame
		// manager, a collection or a roleset.
		return getChildren(element);
	}

	/**
	 * Only rolesets expand; roles and every other object are leaves, even though getChildren can
	 * list a frame manager's or collection's contents.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IRoleset) {
			return true;
		}
		return false;
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof FrameManager) {
			FrameManager manager = (FrameManager)parent;
			// Only the values of the manager's map are shown, in that map's iteration order.
			return manager.getRoleSets().values().toArray();
		} else if (parent instanceof Collection) {
			return ((Collection<?>) parent).toArray();
		} else if (parent instanceof IRoleset) {
			IRoleset roleset = (IRoleset) parent;
	        return roleset.getRoles().toArray();
		}
		// Any other object yields null rather than an empty array.
		return null;
	}

	public Object getParent(Object element) {
		// Every roleset is reported under the plugin's frame manager, whatever input the viewer
		// actually holds.
		if (element instanceof IRoleset)
			return SemanticsPlugin.getDefault().getFrameManager();
		if (element instanceof IRole) {
			IRole role = (IRole) element;
			return role.getRoleset();
		}
		return null;
	}

}
