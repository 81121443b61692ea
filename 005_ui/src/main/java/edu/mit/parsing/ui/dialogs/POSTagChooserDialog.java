package edu.mit.parsing.ui.dialogs;

import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.pos.PosData;
import edu.mit.parsing.ui.ParsingUIMessages;

import java.util.EnumSet;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user choose a part-of-speech tag from a filtered list, and tell whether the word is
 * used as an auxiliary verb.
 */
public class POSTagChooserDialog extends ElementListSelectionDialog {

	/**
	 * The tags offered for a kind of word.
	 */
	public enum Filter {
		/** Every tag of a token, UNKNOWN aside. */
		TOKENS(EnumSet.complementOf(EnumSet.of(PennTag.UNKNOWN)));

		private final EnumSet<PennTag> tags;

		private Filter(EnumSet<PennTag> tags) {
			this.tags = tags;
		}
	}

	private Button auxiliaryButton;
	private boolean auxiliary;

	/**
	 * @param current the tag shown selected, or null
	 */
	public POSTagChooserDialog(Shell parent, Filter filter, IPosData current) {
		super(parent, new LabelProvider() {
			@Override
			public String getText(Object element) {
				PennTag tag = (PennTag) element;
				return tag.getTagString() + " (" + tag.getName() + ")";
			}
		});
		setTitle(ParsingUIMessages.DIALOG_TagChooser_title);
		setMessage(ParsingUIMessages.DIALOG_TagChooser_msg);
		setMultipleSelection(false);
		setElements(filter.tags.toArray());
		if (current != null) {
			setInitialSelections(new Object[] { current.getTag() });
			auxiliary = current.isAuxiliary();
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		auxiliaryButton = new Button(area, SWT.CHECK);
		auxiliaryButton.setText(ParsingUIMessages.MSG_ThisIsAnAuxiliary);
		auxiliaryButton.setSelection(auxiliary);
		return area;
	}

	@Override
	protected void okPressed() {
		auxiliary = auxiliaryButton.getSelection();
		super.okPressed();
	}

	/**
	 * The chosen tag, or null if the user cancels.
	 * 
	 * @param current the word's tag, shown selected, or null
	 */
	public static IPosData open(Shell parent, Filter filter, IPosTag current) {
		POSTagChooserDialog dialog = new POSTagChooserDialog(parent, filter, current);
		if (dialog.open() != Window.OK || dialog.getFirstResult() == null)
			return null;
		return new PosData((PennTag) dialog.getFirstResult(), dialog.auxiliary);
	}
}
