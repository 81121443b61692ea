/*
 * Labels moves as "Move <number>", followed by the ID and merge tags when a move desc is given.
 * Every other element, including descs of other representations, is delegated to a
 * FunctionLabelProvider built for the same editor. That delegate supplies the text and icons of
 * functions, instances and segments shown under moves. The move icon is looked up once and cached.
 */
package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.move.IMove;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * <p>Labels moves and related aspects.</p>
 */
public class MoveLabelProvider extends StoryModelLabelProvider {
	
	protected Image moveImg;
	/**
	 * Delegate that handles all non-move text and icons instead of the superclass.
	 */
	protected final FunctionLabelProvider functionLP;
	
	public MoveLabelProvider(IStoryEditor editor) {
		super(editor);
		this.functionLP = new FunctionLabelProvider(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		// get IMove from IDesc
		Object data = element;
		long id = -1;
		if (data instanceof IDesc) {
			IDesc desc = data instanceof IDesc ? (IDesc)data : null;
			// A non-move desc is passed whole to the delegate, which applies its own function-type
			// check.
			if (MoveRep.getInstance().isType(desc)) {
				id = desc.getID();
				data = desc.getData();
			}
		}
		// labels
		if (data instanceof IMove) {
			IMove move = (IMove)data;
			StyledString result = new StyledString();
			result.append("Move ");
			// The number comes from the move itself, for example getNumber() of 2 gives "Move 2".
			result.append(Integer.toString(move.getNumber()));
			appendID(result, id);
			if (element instanceof IDesc) appendMergeTags(result, (IDesc)element);
			return result;
		}
		
		// fall through
		return functionLP.getStyledText(data);
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof IDesc && MoveRep.getInstance().isType((IDesc)element)) {
			return getMoveImg();
		}
		
		if (element instanceof IMove) return getMoveImg();

		// fall through
		return functionLP.getImage(element);
	}
	
	protected Image getMoveImg() {
		if (moveImg == null) {
			// Moves share the "timelink" icon key with functions.
			moveImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/timelink.gif");
		}
		return moveImg;
	}
	
}
