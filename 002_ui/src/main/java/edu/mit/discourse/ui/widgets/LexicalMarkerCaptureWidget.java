/*
 * Captures a lexical marker by adding two toggle buttons to the segment-set capture widget: one
 * asks for implicit marker text in a dialog, and the other marks the marker as null. Each button's
 * handler clears the other toggle and reports the new type to the controller. The type falls back
 * to explicit whenever a toggle is switched off.
 */
package edu.mit.discourse.ui.widgets;

import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.ui.controllers.ILexicalMarkerController;
import edu.mit.parsing.ui.ParsingUIPlugin;
import edu.mit.parsing.ui.widgets.SegmentSetCaptureWidget;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LexicalMarkerCaptureWidget<C extends ILexicalMarkerController> extends SegmentSetCaptureWidget<C> {
	// message
	public static IMessageProvider invalidLexicalMarker = new Message("The implicit lexical marker cannot be empty or whitespace",IMessageProvider.ERROR);
	// action buttons
	Button implicitButton;
	Button nullButton;
	// -------------------------------------
	// constructor
	// -------------------------------------
	public LexicalMarkerCaptureWidget(Composite parent, int style, C controller) {
		super(parent, style, controller);
	}
	// -------------------------------------
	// UI
	// -------------------------------------
	@Override
	protected void createControl(Composite parent) {
		super.createControl(parent);
		// After the superclass builds its controls, the parent is given seven unequal columns with
		// no margins or spacing.
		GridLayout layout = new GridLayout(7, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
	}
	
	protected void createTrailingControls(Composite parent) {
		// Two columns, one for each toggle button.
		GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        // set implicit
        implicitButton = new Button(parent, SWT.TOGGLE);
        implicitButton.setImage(ParsingUIPlugin.getDefault().getImageRegistry().get("etool13/input13.gif"));
        implicitButton.setToolTipText("Input Implicit Marker");
        implicitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String marker = null;
				// If the toggle was just switched on, the user is asked for text; if it was
				// switched off, marker stays null and the type becomes EXPLICIT.
				if (implicitButton.getSelection()) {
					InputDialog dialog = new InputDialog(getShell(), "Implicit Lexical Marker", "Implicit marker:", "",
							new IInputValidator() {
								public String isValid(String text) {
									// For example, "   " trims to length 0 and gets the error
									// message, while " so " passes.
									return text.trim().length() == 0 ? invalidLexicalMarker.getMessage() : null;
								}
							});
					if (dialog.open() == Window.OK)
						marker = dialog.getValue();
					// On Cancel the toggle is switched back off and the method returns without
					// calling the controller.
					implicitButton.setSelection(marker != null);
					if (marker == null)
						return;
				}
				nullButton.setSelection(false);
				controller.setType(marker != null ? ILexicalMarker.Type.IMPLICIT : ILexicalMarker.Type.EXPLICIT, marker);
			}
		});
        // set null
        nullButton = new Button(parent, SWT.TOGGLE);
        nullButton.setImage(ParsingUIPlugin.getDefault().getImageRegistry().get("etool13/null13.gif"));
        nullButton.setToolTipText("Set to Null");
        nullButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				implicitButton.setSelection(false);
				// Switching on gives NULL and switching off gives EXPLICIT; no marker text is
				// passed in either case.
				controller.setType(nullButton.getSelection() ? ILexicalMarker.Type.NULL : ILexicalMarker.Type.EXPLICIT, null);
			}
		});
	}
}
