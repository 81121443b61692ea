/*
 * Lists relations from a story editor by passing RelationRep to the shared story content provider,
 * with the no-relations message as its empty text.
 */
package edu.mit.discourse.ui.content;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

public class RelationListContentProvider extends  StoryEditorContentProvider {

    public RelationListContentProvider(IStoryEditor editor) {
        super(RelationRep.getInstance(), editor, DiscourseUIMessages.MSG_NoRelations);
    }

}
