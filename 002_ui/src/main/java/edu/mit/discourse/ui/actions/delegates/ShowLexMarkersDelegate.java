/*
 * Turns lexical-marker highlighting in the active story editor on and off. It caches the
 * highlighter belonging to that editor and keeps the action's enabled and checked states in step
 * with it.
 */
package edu.mit.discourse.ui.actions.delegates;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.relation.LexicalMarkerHighlighter;
import edu.mit.story.ui.actions.delegates.AbstractDelegate;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.editor.StoryEditorUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class ShowLexMarkersDelegate extends AbstractDelegate {

    IStoryEditor editor;
    LexicalMarkerHighlighter highlighter;
    
    public void run(IAction action) {
        if(highlighter != null)
            highlighter.setEnabled(action.isChecked());
    }

    @Override
    protected void setActivePart(IWorkbenchPart activePart) {
        // The cache is reset only when the story editor changes. Moving to a part with no story
        // editor clears both fields, so run then does nothing.
        IStoryEditor newEditor = StoryEditorUtils.extractStoryEditor(activePart);
        if(newEditor == editor)
            return;
        editor = null;
        highlighter = null;
        
        if(newEditor != null) {
            editor = newEditor;
            highlighter = LexicalMarkerHighlighter.getHighlighter(editor);
        }
    }

    @Override
    protected void updateAction(IAction action) {
        // Enabled only when the editor's story model supports relations; the checked state mirrors
        // the cached highlighter's current setting.
        boolean enabled = (editor != null && editor.getStoryModel().supports(RelationRep.getInstance()));
        action.setEnabled(enabled);
        action.setChecked(highlighter != null && highlighter.isEnabled());
    }

}
