package edu.mit.story.ui.model;

import edu.mit.story.core.notify.IChangeNotifier;
import edu.mit.story.core.util.IDisposable;

import org.eclipse.jface.text.source.IAnnotationModel;

/**
 * An annotation model that can be shown in, or hidden from, the annotation model of an editor it
 * is a child of. Its change listeners hear of every change of its annotations.
 */
public interface IAnnotationModelChild extends IAnnotationModel, IChangeNotifier, IDisposable {

	/**
	 * Shows the annotations of this model in the parent, or hides them.
	 */
	void setAnnotating(boolean value);

	/**
	 * Whether the annotations of this model show in the parent.
	 */
	boolean isAnnotating();
}
