package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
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
	 * The relation read again from the story's current tokens; this one if it reads the same.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		IRep rep = RelationRep.getInstance();
		IData now = rep.reconstitute(container, rep.serialize(this), model);
		return rep.serialize(now).equals(rep.serialize(this)) ? this : (IStructuredData) now;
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
