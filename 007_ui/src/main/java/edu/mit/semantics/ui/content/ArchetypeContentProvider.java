/*
 * Lists the archetype descriptions of a story editor by passing the archetype representation, the
 * editor and a fixed placeholder text to the inherited story-editor provider, which does all the
 * work.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

public class ArchetypeContentProvider extends StoryEditorContentProvider {

	public ArchetypeContentProvider(IStoryEditor input) {
		super(ArchetypeRep.getInstance(), input, "(no archetypes)");
	}
    
}
