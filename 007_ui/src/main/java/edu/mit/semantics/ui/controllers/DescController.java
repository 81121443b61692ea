package edu.mit.semantics.ui.controllers;

import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.controllers.IDescController;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Collections;

/**
 * Captures one description from the Story Editor into a description model, such as the function
 * of a move or the participant of a time link.
 */
public class DescController implements IDescController<IDescModel> {

	private final String annotationType;
	private final IStoryEditor editor;
	private final IDescModel model;

	public DescController(String annotationType, IStoryEditor editor, IDescModel model) {
		this.annotationType = annotationType;
		this.editor = editor;
		this.model = model;
	}

	public IDescModel getDescModel() {
		return model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		return model.getDesc() == null ? Collections.<IHasPosition> emptyList() : Collections.singletonList(model.getDesc());
	}
}
