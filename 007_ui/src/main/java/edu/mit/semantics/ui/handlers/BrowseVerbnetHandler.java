/*
 * Finds the text under the current selection in a story editor and opens the VerbNet verb class
 * selection dialog seeded with it. On each call execute fetches the latest verb index from the
 * semantics plugin's VerbNet manager, then hands it to VerbClassSelectionDialog with the active
 * shell and the selected text; a null text is passed on as is. getSelectedText maps a text
 * selection or a single positioned element to a position. It joins the surfaces of the tokens
 * there when the story data has a token representation, or returns the pretty-printed text of the
 * position otherwise.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.jverbnet.index.IVerbIndex;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.ui.dialogs.VerbClassSelectionDialog;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class BrowseVerbnetHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String text = getSelectedText(event);
        Shell shell = HandlerUtil.getActiveShell(event);
        IVerbIndex index = SemanticsPlugin.getDefault().getVerbnetManager().getLatestIndex();
        VerbClassSelectionDialog.selectVerbClass(shell, index, null, text);
        return null;
    }
    
    /**
     * Returns null if the active editor is not a story editor, or if the selection is neither a
     * text selection nor a structured selection holding a single IHasPosition.
     */
    protected String getSelectedText(ExecutionEvent event){
        IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (!(part instanceof IStoryEditor)) return null;
        IHasPosition p = null;
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        if (sel instanceof TextSelection){
            TextSelection tsel = (TextSelection) sel;
            p = new SimplePosition(tsel.getOffset(), tsel.getLength());
        } else if (sel instanceof IStructuredSelection){
            p = SelectionUtils.extractSingle(sel, IHasPosition.class);
        }
        if (p == null) return null;
        IStoryEditor editor = (IStoryEditor) part;
        IStoryData data = editor.getStoryModel().getData();
        
        if (data.supports(TokenRep.getInstance())){
            IDescSet tokens = 
                data.getDescriptions(TokenRep.getInstance()).closedSet(p);
            // The closed set at the position is tried first, and the open set is queried only if
            // that set is empty; an empty result still yields an empty string, not null.
            if (tokens.isEmpty())
                tokens = data.getDescriptions(TokenRep.getInstance()).openSet(p);
            StringBuilder sb = new StringBuilder();
            Iterator<IDesc> i = tokens.iterator();
            while (i.hasNext()){
                IToken token = (IToken) i.next().getData();
                sb.append(token.getSurface());
                // Spaces go only after tokens flagged as followed by a break and never after the
                // last token: "ran" (break) then "away" gives "ran away", while "dog" (no break)
                // then "'s" gives "dog's".
                if (token.isFollowedByBreak() && i.hasNext())
                    sb.append(' ');
            }
            return sb.toString();
        }
        // Used when the data carries no token representation, so the text comes from the story
        // text at the position.
        return TextRep.getPrettyText(p, data);
    }
}
