package edu.mit.story.core.rep;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IConfigDescriptor;

import java.util.Iterator;
import java.util.Map;

/**
 * A representation: one kind of annotation of a story (characters, tokens, sentences, ...). Each
 * is registered once with the extension point edu.mit.story.core.representations; it knows its
 * antecedents (the representations its descriptions are made from), the type of its data and how
 * that data is written to and read from a string.
 */
public interface IRep extends IDescriptor, IStoryElement, Comparable<IRep> {

	/**
	 * Grammatical forms of the representation's name, each read from the registry attribute
	 * named by its key.
	 */
	enum Form {
		SINGULAR_LOWER("singularLower"),
		SINGULAR_UPPER("singularUpper"),
		PLURAL_LOWER("pluralLower"),
		PLURAL_UPPER("pluralUpper");

		private final String key;

		private Form(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	void setID(String id);

	void setName(String name);

	void setDescription(String description);

	/**
	 * The id of the marker type of this representation's problems, or null.
	 */
	String getMarkerID();

	void setMarkerID(String id);

	/**
	 * The name of the representation's descriptions in the given form; falls back to the name.
	 */
	String getDescriptionName(Form form);

	void setDescriptionName(Map<Form, String> names);

	/**
	 * The type every description's data must have.
	 */
	Class<?> getDataFormat();

	/**
	 * The length of the longest chain of antecedents; 0 for a representation without any.
	 */
	int getDepth();

	/**
	 * Whether the representation directly or indirectly depends on the given one.
	 */
	boolean dependsOn(IRep rep);

	IRepSet getAntecedents();

	Iterator<IRep> anteIterator();

	int antecedentCount();

	/**
	 * Whether its descriptions may be copied from one story into another.
	 */
	boolean isTransferable();

	/**
	 * Whether the description belongs to this representation.
	 */
	boolean isType(IDesc desc);

	boolean isType(IHasRep element);

	/**
	 * The configuration the representation takes in a story, or null.
	 */
	IConfigDescriptor getConfigurationDescriptor();

	String serialize(IData data);

	/**
	 * Rebuilds description data from its serialized form; returns null if it cannot.
	 */
	IData reconstitute(IHasPosition position, String data, IStoryModel model);

	/**
	 * Pairs the descriptions of two aligned stories.
	 */
	IDescMap align(IDescSet source, IDescSet target, IAlignedStoryModel model);

	/**
	 * A change that computes this representation for a whole story, or null.
	 */
	IModelChange getBatchModelChange();
}
