/*
 * Keeps one highlighter per Story Editor and, while enabled, mirrors the lexical marker segments
 * of every relation as annotations in a child annotation model. Enabling makes the child model on
 * first use, subscribes to model changes and draws at once. Disabling unsubscribes and turns
 * annotating off without removing the annotations. Relation changes cause a full redraw later on
 * the display thread.
 */
package edu.mit.discourse.ui.relation;

import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.model.AnnotationModelChild;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.widgets.Display;

/**
 * Marks the tokens of the lexical markers of a Story Editor's relations with annotations of the
 * type {@link #ANNOTATION_TYPE}, while enabled, and follows the changes of its relations.
 */
public class LexicalMarkerHighlighter implements IModelListener {

	public static final String ANNOTATION_TYPE = "edu.mit.discourse.ui.annotation.lexicalMarker";

	/**
	 * Weak keys let closed editors drop out. The values are weak references, so an unreferenced
	 * highlighter can be collected and getHighlighter then makes a new one; while enabled, the
	 * model's listener list keeps it alive.
	 */
	private static final Map<IStoryEditor, WeakReference<LexicalMarkerHighlighter>> highlighters = new WeakHashMap<IStoryEditor, WeakReference<LexicalMarkerHighlighter>>();

	private final IStoryEditor editor;
	private AnnotationModelChild annotationModel;
	/**
	 * The annotations currently in the child model, replaced as a whole on each update.
	 */
	private Annotation[] annotations = new Annotation[0];
	private boolean enabled;

	protected LexicalMarkerHighlighter(IStoryEditor editor) {
		this.editor = editor;
	}

	/**
	 * The highlighter of the editor, made on first use.
	 */
	public static synchronized LexicalMarkerHighlighter getHighlighter(IStoryEditor editor) {
		// Synchronized so two callers for one editor cannot each make a highlighter.
		WeakReference<LexicalMarkerHighlighter> ref = highlighters.get(editor);
		LexicalMarkerHighlighter result = ref == null ? null : ref.get();
		if (result == null) {
			result = new LexicalMarkerHighlighter(editor);
			highlighters.put(editor, new WeakReference<LexicalMarkerHighlighter>(result));
		}
		return result;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// Repeating the current value does nothing, so the listener is never added twice.
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		IStoryModel model = editor.getStoryModel();
		if (enabled) {
			if (annotationModel == null)
				annotationModel = AnnotationModelChild.createChildAnnotationModel(editor);
			model.addModelListener(this);
			update();
		} else {
			model.removeModelListener(this);
		}
		// Always reached with a child model, since a first call with false returns early.
		annotationModel.setAnnotating(enabled);
	}

	protected void update() {
		Map<Annotation, Position> added = new HashMap<Annotation, Position>();
		for (IDesc desc : editor.getStoryModel().getData().getDescriptions(RelationRep.getInstance()))
			for (ISegment segment : ((IRelation) desc.getData()).getLexicalMarker().getSegments())
				added.put(new Annotation(ANNOTATION_TYPE, false, DiscourseUIMessages.ANNOTATION_LexicalMarker2_message),
						new Position(segment.getOffset(), segment.getLength()));
		// Removes the previous batch and adds the new one in a single call.
		annotationModel.replaceAnnotations(annotations, added);
		annotations = added.keySet().toArray(new Annotation[added.size()]);
	}

	public void modelChanged(StoryChangeEvent e) {
		if (!e.affects(RelationRep.getInstance()))
			return;
		// Deferred to the display thread; enabled is checked again when it runs because the
		// highlighter may be disabled in between.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (enabled)
					update();
			}
		});
	}
}
