/*
 * Lists the valence descriptions of a story editor by passing the valence representation, the
 * editor and a fixed placeholder text to the inherited story-editor provider, which does all the
 * work.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

public class ValenceContentProvider extends StoryEditorContentProvider {
	
	public ValenceContentProvider(IStoryEditor input) {
		super(ValenceRep.getInstance(), input, "(no valences)");
	}
}
