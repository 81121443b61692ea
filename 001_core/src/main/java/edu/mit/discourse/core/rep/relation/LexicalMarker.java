package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;

import java.util.Collection;
import java.util.List;

/**
 * The lexical marker of a stored relation. Only an explicit marker has tokens; only an implicit
 * one has a word.
 */
public class LexicalMarker extends Argument implements ILexicalMarker {

	private final Type type;
	private final String implicitMarker;

	/**
	 * @param implicitMarker the word of an implicit marker; ignored for the other types
	 */
	public LexicalMarker(Type type, String implicitMarker, Collection<? extends ISegment> segments,
			List<? extends IAdjunct> adjuncts) {
		super(segments, adjuncts);
		this.type = type;
		this.implicitMarker = type == Type.IMPLICIT ? implicitMarker : null;
	}

	public Type getType() {
		return type;
	}

	public boolean isExplicit() {
		return type == Type.EXPLICIT;
	}

	public boolean isImplicit() {
		return type == Type.IMPLICIT;
	}

	public boolean isNull() {
		return type == Type.NULL;
	}

	public String getImplicitMarker() {
		return implicitMarker;
	}

	/**
	 * The tokens of an explicit marker; "because (implicit)" or "(null)" for the others.
	 */
	@Override
	public String getDisplayText() {
		if (isImplicit())
			return implicitMarker + " (implicit)";
		return isNull() ? "(null)" : super.getDisplayText();
	}

	@Override
	public boolean equals(IData data, IAlignedStoryModel model) {
		return super.equals(data, model) && data instanceof ILexicalMarker
				&& type == ((ILexicalMarker) data).getType()
				&& Data.equals(implicitMarker, ((ILexicalMarker) data).getImplicitMarker());
	}
}
