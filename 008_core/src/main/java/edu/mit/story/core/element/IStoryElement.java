package edu.mit.story.core.element;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The root of the things a story is made of: representations, descriptions and their sets. Each
 * kind is named by an implementation code, on which the UI dispatches.
 */
public interface IStoryElement extends IAdaptable {

	int CODE_IRepresentation = 1;
	int CODE_IRepresentationSet = 2;
	int CODE_IDescription = 5;
	int CODE_IDescriptionSet = 6;
	int CODE_IDescriptionMultiSet = 7;
	int CODE_IStoryElementSet = 9;

	String NAME_IRepresentation = "IRepresentation";
	String NAME_IRepresentationSet = "IRepresentationSet";
	String NAME_IDescription = "IDescription";
	String NAME_IDescriptionSet = "IDescriptionSet";
	String NAME_IDescriptionMultiSet = "IDescriptionMultiSet";
	String NAME_IStoryElementSet = "IStoryElementSet";

	/**
	 * One of the CODE_ constants.
	 */
	int getImplementationCode();

	/**
	 * One of the NAME_ constants.
	 */
	String getImplementationName();

	/**
	 * A string form of the element that can be put on a clipboard, or null.
	 */
	String getSerializedData();
}
