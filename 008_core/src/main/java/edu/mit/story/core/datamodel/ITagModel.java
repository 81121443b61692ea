/*
 * A view model with a getter and a setter for a source tag and for a target tag.
 */
package edu.mit.story.core.datamodel;

public interface ITagModel extends IViewModel {
	String getSourceTag();

	String getTargetTag();

	void setSourceTag(String tag);

	void setTargetTag(String tag);
}
