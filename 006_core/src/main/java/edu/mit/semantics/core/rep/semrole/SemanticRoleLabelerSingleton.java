/*
 * Shares one loaded labeler while holding it only through a weak reference. After the garbage
 * collector clears it, the next getInstance builds a new one and reports the load time on standard
 * error.
 */
package edu.mit.semantics.core.rep.semrole;

import com.fenratix.srl.labeler.SemanticRoleLabeler;

import edu.mit.story.core.util.Debug;

import java.lang.ref.WeakReference;

/**
 * Shares one {@link SemanticRoleLabeler}, held weakly so it can be
 * reclaimed and reloaded on demand.
 */
public class SemanticRoleLabelerSingleton {
	private static WeakReference<SemanticRoleLabeler> ref;
	
	public static SemanticRoleLabeler getInstance() {
		if (ref != null) {
			SemanticRoleLabeler result = ref.get();
			if (result != null) {
				return result;
			}
			// A reference that has already been cleared is dropped before a new labeler is loaded.
			ref = null;
		}
		Debug.Time time = Debug.Time.start();
		System.err.println("Loading semantic role labeler...");
		SemanticRoleLabeler result = new SemanticRoleLabeler();
		time.stop();
		System.err.println("...labeler done [" + time.getSeconds() + " sec].");
		ref = new WeakReference<SemanticRoleLabeler>(result);
		return result;
	}
}
