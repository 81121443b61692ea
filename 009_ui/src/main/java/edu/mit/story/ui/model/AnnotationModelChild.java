package edu.mit.story.ui.model;

import edu.mit.story.core.notify.ChangeNotifier;

import javax.swing.event.ChangeListener;

import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.AnnotationModelEvent;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**An add-on for an {@link IAnnotationModelExtension} which supports
 * child {@link IAnnotationModel} objects. This allows multiple
 * presentations of annotation data for the same document to coexist.
 */
public class AnnotationModelChild extends AnnotationModel
implements IAnnotationModelChild {

	private final IAnnotationModelExtension parent;
	private final RefreshTrigger trigger;
	/**
	 * Private key object, so the trigger's slot in the parent cannot clash with any other model
	 * attached there.
	 */
	private final Object triggerKey = new Object();
	private final ChangeNotifier notifier = new ChangeNotifier();
	
	/**Constructs an AnnotationModelChild object with the given
	 * parent model.
	 * 
	 * @param parent the model that this one should be a child of
	 * @throws NullPointerException if the parent argument is null
	 */
	public AnnotationModelChild(IAnnotationModelExtension parent) {
		if (parent == null) {throw new NullPointerException();}
		
		this.parent = parent;
		this.trigger = new RefreshTrigger();
		
		//this model is added up to the parent using that
		//magical Object key; the trigger is to cause the
		//parent to notify its listeners (the Positioner)
		//to redraw.
		this.parent.addAnnotationModel(triggerKey, trigger);
	}
	
	/**See {@link IAnnotationModelChild#setAnnotating(boolean)}.*/
	public void setAnnotating(boolean value) {
		// This model is its own key in the parent, which is what lets isAnnotating check for it by
		// identity.
		if (value) {
			//When this model is now annotated with positions,
			//ask the parent to retrieve those positions for it.
			parent.addAnnotationModel(this, this);
		} else {
			//If annotations are disabled, remove this model from
			//the parent, and manually trigger a refresh on the parent's
			//positioner.
			parent.removeAnnotationModel(this);
			parent.replaceAnnotations(null, null);
			trigger.fireModelChanged();
		}
	}

	/**See {@link IAnnotationModelChild#isAnnotating()}.*/
	public boolean isAnnotating() {
		// True only while this exact instance is attached under its own key.
		if (parent.getAnnotationModel(this) == this) {
			return true;
		} else {
			return false;
		}
	}
	
	public void dispose() {
		// Goes through setAnnotating(false), so the parent is refreshed as well as detached.
		setAnnotating(false);
		parent.removeAnnotationModel(this);
		parent.removeAnnotationModel(triggerKey);
	}
	
	/**
	 * Listeners added through addChangeListener hear of changes to this model, as well as the
	 * ordinary annotation model listeners.
	 */
	protected void fireModelChanged() {
		super.fireModelChanged();
		notifier.notifyChangeListeners(this); 
	}
	
	public void addChangeListener( ChangeListener l ) {
		notifier.addChangeListener(l);
	}
	
	public void notifyChangeListeners( Object newChangeFirer ) {
		notifier.notifyChangeListeners(newChangeFirer);
	}
	
	public void removeChangeListener( ChangeListener l ) {
		notifier.removeChangeListener(l);
	}
	
	public void allowNotifications() {
		notifier.allowNotifications();
	}
	
	public void suppressNotifications() {
		notifier.suppressNotifications();
	}
	
	protected class RefreshTrigger extends AnnotationModel {
		
		protected void fireModelChanged() {
			// Fires with the trigger as the event's model, then tells this child's change
			// listeners, again with the trigger as the source.
			fireModelChanged(new AnnotationModelEvent(this));
			notifier.notifyChangeListeners(this); 
		}
	}
	
	/**Creates a new child annotation model from a
	 * given editor part.*/
	public static AnnotationModelChild createChildAnnotationModel(
													ITextEditor editor) {
		// The document provider must return an IAnnotationModelExtension, or the cast throws
		// ClassCastException. A null model reaches the constructor, which throws
		// NullPointerException.
		IEditorInput input = editor.getEditorInput(); 
		IAnnotationModelExtension parent
			= (IAnnotationModelExtension) 
						editor.getDocumentProvider().getAnnotationModel(input);
		
		return new AnnotationModelChild(parent);
	}
}
