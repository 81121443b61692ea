package nil.ucm.indications2.ui.controllers;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.model.ConstituentModel;

/**
 * A {@link IIndArgController} over a {@link ConstituentModel}. The tokens at a selected range are
 * those that overlap it, or, for an empty range, those that touch it.
 */
public class IndArgController<M extends ConstituentModel<C>, C extends IConstituent> implements IIndArgController {

	private final IStoryEditor editor;
	private final String annotationType;
	private final M model;

	public IndArgController(IStoryEditor editor, String annotationType, M model) {
		this.editor = editor;
		this.annotationType = annotationType;
		this.model = model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		return model.getTokens();
	}

	public M getModel() {
		return model;
	}

	/**
	 * Takes the tokens of the constituent, which committing then replaces.
	 */
	public void load(C constituent) {
		model.load(constituent);
	}

	public void add() {
		model.add(selectedTokens());
	}

	public void subtract() {
		model.subtract(selectedTokens());
	}

	public void clear() {
		model.clear();
	}

	protected IDescSet selectedTokens() {
		IStoryModel story = editor.getStoryModel();
		IHasPosition range = editor.getSelectedRange();
		IDescSet tokens = story.getData().getDescriptions(TokenRep.getInstance());
		return (range.getLength() == 0) ? tokens.closedSet(range) : tokens.openSet(range);
	}
}
