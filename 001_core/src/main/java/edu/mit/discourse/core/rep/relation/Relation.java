package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A stored discourse relation. It refers to its tokens by id, as {@link RelationRep} writes it.
 */
public class Relation implements IRelation {

	private final ILexicalMarker marker;
	private final List<IArgument> arguments;
	private final List<IProperty> properties;

	/**
	 * @param arguments two or more; the properties are copied
	 */
	public Relation(ILexicalMarker marker, List<? extends IArgument> arguments, List<? extends IProperty> properties) {
		this.marker = marker;
		this.arguments = Collections.unmodifiableList(new ArrayList<IArgument>(arguments));
		this.properties = Collections.unmodifiableList(Property.copy(properties));
	}

	public ILexicalMarker getLexicalMarker() {
		return marker;
	}

	public List<IArgument> getArguments() {
		return arguments;
	}

	public List<IProperty> getProperties() {
		return properties;
	}

	/**
	 * The text of the lexical marker.
	 */
	public String getDisplayText() {
		return marker.getDisplayText();
	}

	/**
	 * The span of the tokens of the marker, the arguments and their adjuncts.
	 */
	public IHasPosition calculatePosition() {
		List<IArgument> parts = new ArrayList<IArgument>(arguments);
		parts.add(marker);
		IHasPosition result = null;
		for (IArgument part : parts) {
			result = PositionUtils.combine(result, part.getSegments());
			for (IAdjunct adjunct : part.getAdjuncts())
				result = PositionUtils.combine(result, adjunct.getSegments());
		}
		return result;
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * The relation of the recalculated segments of its marker, arguments and adjuncts; this one if
	 * it reads the same at the same place, null if none of its tokens is left.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<IArgument> args = new ArrayList<IArgument>();
		for (IArgument arg : arguments)
			args.add(new Argument(segments(arg.getSegments(), container, model), adjuncts(arg, container, model)));
		ILexicalMarker now = new LexicalMarker(marker.getType(), marker.getImplicitMarker(),
				segments(marker.getSegments(), container, model), adjuncts(marker, container, model));
		return Data.unlessSame(RelationRep.getInstance(), new Relation(now, args, properties), this);
	}

	private static List<ISegment> segments(Collection<? extends ISegment> segments, IDesc container, IStoryModel model) {
		List<ISegment> result = new ArrayList<ISegment>();
		for (ISegment segment : segments) {
			ISegment now = (ISegment) segment.recalculate(container, model);
			if (now != null)
				result.add(now);
		}
		return result;
	}

	private static List<IAdjunct> adjuncts(IArgument part, IDesc container, IStoryModel model) {
		List<IAdjunct> result = new ArrayList<IAdjunct>();
		for (IAdjunct adjunct : part.getAdjuncts())
			result.add(new Adjunct(segments(adjunct.getSegments(), container, model)));
		return result;
	}

	/**
	 * Equal when the marker, the arguments in order and the properties are equal.
	 */
	public boolean equals(IData data, IAlignedStoryModel model) {
		if (!(data instanceof IRelation))
			return false;
		IRelation other = (IRelation) data;
		return Data.equals(marker, other.getLexicalMarker(), model) && Data.equals(arguments, other.getArguments(), model)
				&& RelationRep.flatten(properties).equals(RelationRep.flatten(other.getProperties()));
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
