package edu.mit.parsing.core.util;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Finds the tokens of a story.
 */
public class ParsingUtils {

	private ParsingUtils() {
	}

	/**
	 * The tokens that the editor's selection overlaps.
	 */
	public static IDescSet getSelectedTokens(IStoryEditor editor) {
		return getTokens(editor.getSelectedRange(), editor.getStoryModel().getData());
	}

	/**
	 * A copy of the tokens that share at least one character with the range; for an empty range,
	 * the token around it. Empty for a null range or a story without tokens.
	 */
	public static IDescSet getTokens(IHasPosition range, IStoryData data) {
		IDescSet tokens = data.getDescriptions(TokenRep.getInstance());
		return (range == null) ? new DescSet(tokens.getRep()) : new DescSet(tokens.openSet(range));
	}
}
