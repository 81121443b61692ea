package edu.mit.parsing.core.rep.colloc;

import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.ImmutableDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-word expression over token descriptions. Its surface joins the surfaces of its tokens,
 * with a space where the text breaks ("New York"); its token form joins their token forms with
 * spaces.
 */
public class Colloc implements IColloc, IStructuredData {

	private final IDescSet tokens;

	public Colloc(IDescSet tokens) {
		this.tokens = new ImmutableDescSet(tokens.getRep(), tokens);
	}

	public IDescSet getTokens() {
		return tokens;
	}

	public String getSurface() {
		StringBuilder sb = new StringBuilder();
		IDesc last = null;
		for (IDesc d : tokens) {
			IBaseToken token = (IBaseToken) d.getData();
			// tokens that are not neighbours in the text are always set apart
			if (last != null && (last.getRightOffset() != d.getOffset()
					|| !(last.getData() instanceof IToken) || ((IToken) last.getData()).isFollowedByBreak()))
				sb.append(' ');
			sb.append(token.getSurface());
			last = d;
		}
		return sb.toString();
	}

	public String getToken() {
		StringBuilder sb = new StringBuilder();
		for (IDesc d : tokens) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(((IBaseToken) d.getData()).getToken());
		}
		return sb.toString();
	}

	/**
	 * The span of the tokens.
	 */
	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(tokens);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The expression over the story's current descriptions of its tokens; this one if they are the
	 * same, null if one is gone.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IDescSet current = model.getData().getDescriptions(TokenRep.getInstance());
		IDescSet now = new DescSet(TokenRep.getInstance());
		boolean same = true;
		for (IDesc token : tokens) {
			IDesc desc = current.getDescription(token.getID());
			if (desc == null)
				return null;
			same &= desc == token;
			now.add(desc);
		}
		return same ? this : new Colloc(now);
	}

	/**
	 * Equal when the tokens are equal one by one through the alignment.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		return data instanceof IColloc && Data.equals(tokens, ((IColloc) data).getTokens(), model);
	}

	@Override
	public String toString() {
		return getSurface();
	}

	/**
	 * The tokens of a word: the token itself, or the tokens of a multi-word expression.
	 */
	public static IDescSet getWordTokens(IDesc word) {
		if (word.getData() instanceof IColloc)
			return ((IColloc) word.getData()).getTokens();
		return new DescSet(word);
	}

	/**
	 * The tokens as segments, one for each run of tokens that follow each other in the story.
	 */
	public static IHasPositionSet<ISegment> toSegments(IDescSet tokens, IStoryData data) {
		IDescSet all = data.getDescriptions(TokenRep.getInstance());
		IHasPositionSet<ISegment> result = new HasPositionSet<ISegment>();
		List<IDesc> run = new ArrayList<IDesc>();
		for (IDesc token : tokens) {
			if (!run.isEmpty() && PositionUtils.getPrevious(token, all) != run.get(run.size() - 1)) {
				result.add(new Segment(run, TokenRep.getInstance(), data));
				run = new ArrayList<IDesc>();
			}
			run.add(token);
		}
		if (!run.isEmpty())
			result.add(new Segment(run, TokenRep.getInstance(), data));
		return result;
	}
}
