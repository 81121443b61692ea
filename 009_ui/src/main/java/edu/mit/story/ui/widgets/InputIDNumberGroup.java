package edu.mit.story.ui.widgets;

import edu.mit.story.core.validation.IValidator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * An input group for an identification number of a fixed count of digits, such as "00119215".
 * The text field holds at most that many characters; every edit is validated and told to the
 * change listeners.
 */
public class InputIDNumberGroup extends InputValueGroup<String> {

	/** Number of digits of the ID. */
	private final int digits;

	private Text text;

	public InputIDNumberGroup(Composite parent, String label, String desc,
			String initialValue, int digits, IValidator<String> validator) {

		super(parent, label, desc, initialValue, validator);
		this.digits = digits;
		createContents();
		// The initial value may not change the empty field, so no modify event is certain.
		validate();
	}

	@Override
	protected Control getInputWidget() {

		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.setTextLimit(digits);
		GC gc = new GC(text);
		GridData data = new GridData();
		// Room for the digits and a little more.
		data.widthHint = (int) Math.ceil((digits + 1) * gc.getFontMetrics().getAverageCharacterWidth());
		gc.dispose();
		text.setLayoutData(data);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				notifyChangeListeners(text);
			}
		});
		return text;
	}

	@Override
	public String getValue() {

		return text.getText();
	}

	@Override
	public void setValue(String value) {

		text.setText(value == null ? "" : value);
	}
}
