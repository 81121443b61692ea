package edu.mit.story.core.property;

/**
 * A key and a value, both strings, that the user may edit.
 */
public interface IProperty {

	String getKey();

	void setKey(String key);

	String getValue();

	void setValue(String value);
}
