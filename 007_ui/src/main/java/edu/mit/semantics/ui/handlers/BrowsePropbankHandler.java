/*
 * Finds the text under the current selection in a story editor and opens the PropBank roleset
 * selection dialog seeded with it. execute asks getSelectedText for the text, then passes it with
 * the active shell to RolesetSelectionDialog, and a null text is passed on as is. getSelectedText
 * turns either a text selection or a single positioned element into a position. It joins the token
 * surfaces at that position when the story data has a token representation, and otherwise returns
 * the pretty-printed raw text.
 */
package edu.mit.semantics.ui.handlers;

import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.ui.dialogs.RolesetSelectionDialog;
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

public class BrowsePropbankHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String text = getSelectedText(event);
        Shell shell = HandlerUtil.getActiveShell(event);
        RolesetSelectionDialog.selectRoleset(shell, null, text);
        return null;
    }
    
    /**
     * Returns null when the active editor is not a story editor or when the selection yields no
     * position; a structured selection counts only if a single IHasPosition can be extracted from
     * it.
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
            // The closed set at the position is tried first, and the open set is queried only when
            // that comes back empty.
            if (tokens.isEmpty())
                tokens = data.getDescriptions(TokenRep.getInstance()).openSet(p);
            StringBuilder sb = new StringBuilder();
            Iterator<IDesc> i = tokens.iterator();
            while (i.hasNext()){
                IToken token = (IToken) i.next().getData();
                sb.append(token.getSurface());
                // A space is added only after a token marked as followed by a break, and only when
                // another token follows, so there is never a trailing space: "ran" (break) then
                // "away" gives "ran away", while "dog" (no break) then "'s" gives "dog's".
                if (token.isFollowedByBreak() && i.hasNext())
                    sb.append(' ');
            }
            return sb.toString();
        }
        return TextRep.getPrettyText(p, data);
    }
}
