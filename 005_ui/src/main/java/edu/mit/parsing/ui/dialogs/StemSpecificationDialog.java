package edu.mit.parsing.ui.dialogs;

import edu.mit.parsing.core.util.WordInfo;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.parsing.ui.widgets.WordInfoWidget;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the stem of a word, shown with what the story knows of it. OK gives the typed stem;
 * where allowed, "No Stem" closes with the return code {@link #NO_STEM}, meaning the word has none.
 */
public class StemSpecificationDialog extends InputDialog {

	/**
	 * The return code of the "No Stem" button.
	 */
	public static final int NO_STEM = IDialogConstants.NO_ID;

	private final WordInfo info;
	private final boolean allowNoStem;

	protected StemSpecificationDialog(Shell parent, WordInfo info, boolean allowNoStem) {
		super(parent, "Specify Stem", ParsingUIMessages.MSG_PleaseChooseStem, info.getBaseForm(),
				new IInputValidator() {
					public String isValid(String text) {
						return text.trim().isEmpty() ? ParsingUIMessages.MSG_PleaseChooseStem : null;
					}
				});
		this.info = info;
		this.allowNoStem = allowNoStem;
	}

	/**
	 * @param allowNoStem whether the user may answer that the word has no stem
	 */
	public static StemSpecificationDialog create(Shell parent, WordInfo info, boolean allowNoStem) {
		return new StemSpecificationDialog(parent, info, allowNoStem);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		WordInfoWidget widget = new WordInfoWidget(area, SWT.NONE, false);
		widget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		widget.setInput(info, null);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		if (allowNoStem)
			createButton(parent, NO_STEM, "No Stem", false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == NO_STEM) {
			setReturnCode(NO_STEM);
			close();
		} else
			super.buttonPressed(buttonId);
	}

	/**
	 * The typed stem, trimmed.
	 */
	@Override
	public String getValue() {
		return super.getValue().trim();
	}
}
