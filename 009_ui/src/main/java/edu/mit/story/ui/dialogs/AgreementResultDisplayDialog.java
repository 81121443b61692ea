package edu.mit.story.ui.dialogs;

import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.core.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows agreement results as text that can be copied: each file name, then its results indented.
 * OK accepts the results; Cancel goes back.
 */
public class AgreementResultDisplayDialog extends Dialog {

	private final Map<String, List<IAgreementResult>> results;

	protected AgreementResultDisplayDialog(Shell parent, Map<String, List<IAgreementResult>> results) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.results = results;
	}

	/**
	 * Opens the dialog on the results, by file name, and returns the button pressed (Window.OK or
	 * Window.CANCEL).
	 */
	public static int open(Shell parent, Map<String, List<IAgreementResult>> results) {
		return new AgreementResultDisplayDialog(parent, results).open();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Agreement Results");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Text text = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = convertWidthInCharsToPixels(80);
		data.heightHint = convertHeightInCharsToPixels(25);
		text.setLayoutData(data);
		text.setText(toText(results));
		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.BACK_LABEL, false);
	}

	/**
	 * The file names, each followed by its results indented by a tab.
	 */
	private static String toText(Map<String, List<IAgreementResult>> results) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<IAgreementResult>> e : results.entrySet()) {
			sb.append(e.getKey()).append('\n');
			for (IAgreementResult result : e.getValue())
				sb.append(StringUtils.indent("\t", result.toString())).append('\n');
		}
		return sb.toString();
	}
}
