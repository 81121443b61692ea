/*
 * Registers referring expressions as a representation over IRefExp data that depends on tokens; it
 * writes one through SegmentMapper's token-id form and reads it back against the story's token
 * descriptions.
 */
package edu.mit.discourse.core.rep.refexp;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

/**
 * Describes referring expressions. One is written as the ids of its tokens, a run after another:
 * "4,5 9".
 */
public class RefExpRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.discourse.rep.refexp";

	private static IRep fInstance = null;

	public static IRep getInstance() {
		// Looked up once and cached; a null answer is asked for again on the next call.
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public RefExpRep() {
		super(IRefExp.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Tokens are the antecedent because reconstitute resolves the written ids against the
		// story's token descriptions.
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		return SegmentMapper.serializeStatic((IRefExp) data);
	}

	/**
	 * Returns null when none of the tokens is in the story.
	 */
	@Override
	public RefExp reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		RefExp result = new RefExp(new SegmentMapper(TokenRep.getInstance(), model.getData()).reconstitute(dataStr));
		// An expression whose tokens are all gone comes back as null rather than empty.
		return result.isEmpty() ? null : result;
	}
}
