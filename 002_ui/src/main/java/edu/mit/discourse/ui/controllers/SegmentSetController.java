/*
 * Captures token selections from the Story Editor into a segment set model and highlights them
 * under the given annotation type. add appends the current selection as one segment, and subtract
 * removes the selected tokens from every segment. Each builds a new list and hands it to
 * setSegments in a single call. The second constructor lets callers or subclasses supply their own
 * model.
 */
package edu.mit.discourse.ui.controllers;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Captures runs of tokens selected in the Story Editor into a segment set model; the lexical
 * marker and the reference controllers extend this one.
 */
public class SegmentSetController implements ISegmentSetController {

	private final IStoryEditor editor;
	private final String annotationType;
	private final ISegmentSetModel model;

	public SegmentSetController(IStoryEditor editor, String annotationType) {
		// By default the model holds token segments of the editor's story.
		this(editor, annotationType, new SegmentSetModel(TokenRep.getInstance(), editor.getStoryModel()));
	}

	public SegmentSetController(IStoryEditor editor, String annotationType, ISegmentSetModel model) {
		this.editor = editor;
		this.annotationType = annotationType;
		this.model = model;
	}

	public ISegmentSetModel getModel() {
		return model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		// Each captured segment is shown as one annotated region.
		return model.getSegments();
	}

	/**
	 * Adds the selected tokens as one more segment.
	 */
	public void add() {
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		// An empty selection leaves the model unchanged and fires nothing.
		if (tokens.isEmpty())
			return;
		// Works on a copy, so the model changes only through the one setSegments call.
		List<ISegment> segments = new ArrayList<ISegment>(model.getSegments());
		// The whole selection becomes a single segment.
		segments.add(new Segment(tokens, TokenRep.getInstance(), editor.getStoryModel().getData()));
		model.setSegments(segments);
	}

	/**
	 * Takes the selected tokens out of each segment; a segment left empty goes.
	 */
	public void subtract() {
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		List<ISegment> segments = new ArrayList<ISegment>();
		for (ISegment segment : model.getSegments()) {
			// For example, a segment of tokens a b c with b selected is rebuilt as a segment of a
			// and c.
			List<IDesc> rest = new ArrayList<IDesc>(segment.getDescs());
			rest.removeAll(tokens);
			// A segment whose tokens are all selected is dropped.
			if (!rest.isEmpty())
				segments.add(new Segment(rest, TokenRep.getInstance(), editor.getStoryModel().getData()));
		}
		// Called even when nothing changed, for example with an empty selection, so the same
		// segments are set again.
		model.setSegments(segments);
	}

	public void clear() {
		model.clear();
	}
}
