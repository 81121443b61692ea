package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

/**
 * Captures a run of tokens selected in the Story Editor into a segment model, such as the tokens
 * of a sentence or the signal of a time link, and steps its bounds one token at a time.
 */
public class SegmentController implements ISegmentController {

	private final String annotationType;
	private final IStoryEditor editor;
	private final ISegmentModel model;

	public SegmentController(String annotationType, IStoryEditor editor, ISegmentModel model) {
		this.annotationType = annotationType;
		this.editor = editor;
		this.model = model;
	}

	public ISegmentModel getModel() {
		return model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		IDescSet tokens = model.getSegment();
		return tokens.isEmpty() ? Collections.<IHasPosition> emptyList()
				: Collections.singletonList(PositionUtils.makePosition(tokens));
	}

	public void capture() {
		model.setSegment(ParsingUtils.getSelectedTokens(editor));
	}

	public void clear() {
		model.clear();
	}

	public void nextLeft() {
		IDescSet tokens = model.getSegment();
		if (tokens.size() > 1)
			setRun(step(tokens.first(), true), tokens.last());
	}

	public void previousLeft() {
		IDescSet tokens = model.getSegment();
		if (!tokens.isEmpty() && step(tokens.first(), false) != null)
			setRun(step(tokens.first(), false), tokens.last());
	}

	public void nextRight() {
		IDescSet tokens = model.getSegment();
		if (!tokens.isEmpty() && step(tokens.last(), true) != null)
			setRun(tokens.first(), step(tokens.last(), true));
	}

	public void previousRight() {
		IDescSet tokens = model.getSegment();
		if (tokens.size() > 1)
			setRun(tokens.first(), step(tokens.last(), false));
	}

	/**
	 * Sets the segment to the tokens from first to last.
	 */
	private void setRun(IDesc first, IDesc last) {
		model.setSegment(tokens().openSet(new SimplePosition(first.getOffset(), last.getRightOffset() - first.getOffset())));
	}

	/**
	 * The next or previous token, or null.
	 */
	private IDesc step(IDesc token, boolean next) {
		return next ? PositionUtils.getNext(token, tokens()) : PositionUtils.getPrevious(token, tokens());
	}

	private IDescSet tokens() {
		return editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance());
	}
}
