package edu.mit.story.core.model;

import edu.mit.story.core.rep.IRep;

import java.io.StringReader;

/**
 * A story model whose content is read from story XML.
 */
public class XMLBackedStoryModel extends StoryModel {

	public XMLBackedStoryModel(IRep primary) {
		super(primary);
	}

	/**
	 * Replaces the content of the model with the story the XML holds.
	 * 
	 * @throws IllegalArgumentException if the XML is not a story
	 */
	public synchronized void setXML(String xml) {
		disposeFactories();
		data = new StoryData(primary);
		new StoryModelImporter().read(this, new StringReader(xml), "");
	}

	/**
	 * Disposes the factories and forgets the listeners.
	 */
	public void dispose() {
		disposeFactories();
		listeners.clear();
	}
}
