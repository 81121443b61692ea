/*
 * Lets the user capture a predicate from the editor and edit its features: an active flag, a
 * third-person flag, tense, aspect and form. Control events call setters on the controller. The
 * constructor registers the widget as a change listener on the controller's features model, whose
 * changes reach updateFromModel and bring the controls back in line. Combo indices map to enum
 * constants by position, which depends on each combo being filled from values() in declaration
 * order.
 */
package edu.mit.semantics.ui.widgets;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.Tense;
import edu.mit.parsing.core.rep.token.TokenDisplayText;
import edu.mit.semantics.core.rep.semrole.model.IFeaturesModel;
import edu.mit.semantics.ui.controllers.IPredicateController;
import edu.mit.story.ui.widgets.DescCaptureWidget;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PredicateCaptureWidget<C extends IPredicateController<?>> extends DescCaptureWidget<C> {

    protected Button activeButton;
    protected Button thirdPersonButton;
    protected Combo tenseCombo;
    protected Combo aspectCombo;
    protected Combo formCombo;

    public PredicateCaptureWidget(Composite parent, int style, C controller) {
        super(parent, style, controller, TokenDisplayText.getInstance());
        // Listening to the features model as well as the descriptor lets feature changes made
        // elsewhere refresh the checkboxes and combos.
        controller.getFeaturesModel().addChangeListener(this);
    }

    @Override
    protected void createControl(Composite parent) {
        super.createControl(parent);
        // Relabels the capture and clear actions from the base widget; the tooltips are copied to
        // the buttons so that button and action show the same text.
        captureAction.setText("Capture Predicate");
        captureAction.setToolTipText("Capture predicate from editor");
        captureButton.setToolTipText(captureAction.getToolTipText());
        clearAction.setText("Clear Predicate");
        clearAction.setToolTipText("Clear selected predicate");
        clearButton.setToolTipText(clearAction.getToolTipText());
    }

    /**
     * Ten columns hold the five label and control pairs on one row, in the order active, third
     * person, tense, aspect, form; zero margins let the row sit flush in its parent.
     */
    protected void createFollowingControls(Composite parent) {
        GridLayout layout = new GridLayout(10, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("Active?");
        activeButton = new Button(parent, SWT.CHECK);
        activeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Each toggle writes straight to the controller; the checkbox is brought back in
                // line with the model by updateFromModel.
                controller.setActive(activeButton.getSelection());
            }
        });
        label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("Third Person?");
        thirdPersonButton = new Button(parent, SWT.CHECK);
        thirdPersonButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                controller.setThirdPerson(thirdPersonButton.getSelection());
            }
        });
        label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("Tense");
        tenseCombo = new Combo(parent, SWT.READ_ONLY);
        for (Tense option : Tense.values())
            tenseCombo.add(option.getName());
        tenseCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int idx = tenseCombo.getSelectionIndex();
                // A combo with nothing selected reports -1, which is passed to the controller as
                // null.
                controller.setTense(idx > -1 ? Tense.values()[idx] : null);
            }
        });
        label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("Aspect");
        aspectCombo = new Combo(parent, SWT.READ_ONLY);
        for (Aspect option : Aspect.values())
            aspectCombo.add(option.getName());
        aspectCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int idx = aspectCombo.getSelectionIndex();
                controller.setAspect(idx > -1 ? Aspect.values()[idx] : null);
            }
        });
        label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        label.setText("Form");
        formCombo = new Combo(parent, SWT.READ_ONLY);
        for (Form option : Form.values())
            formCombo.add(option.getName());
        formCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int idx = formCombo.getSelectionIndex();
                controller.setForm(idx > -1 ? Form.values()[idx] : null);
            }
        });
        // Copies the parent's foreground and background onto every child, labels included, so the
        // row takes on its container's colors.
        for (Control control : parent.getChildren()) {
            JFaceColors.setColors(control, parent.getForeground(), parent.getBackground());
        }
    }

    @Override
    protected void updateFromModel() {
        super.updateFromModel();
        final IFeaturesModel featuresModel = controller.getFeaturesModel();
        // All five feature values are read from the model before any control is changed.
        final boolean isActive = featuresModel.isActive();
        final boolean isThirdPerson = featuresModel.isThirdPerson();
        final Tense tense = featuresModel.getTense();
        final Aspect aspect = featuresModel.getAspect();
        final Form form = featuresModel.getForm();
        // Each control is updated only when it differs from the model; in SWT, setSelection and
        // select called from code do not send selection events, so this does not call back into
        // the controller.
        if (activeButton.getSelection() != isActive) activeButton.setSelection(isActive);
        if (thirdPersonButton.getSelection() != isThirdPerson) thirdPersonButton.setSelection(isThirdPerson);
        // The model's ordinal serves as the combo index; for example, the third Tense constant has
        // ordinal 2 and selects the third entry.
        if (tenseCombo.getSelectionIndex() != tense.ordinal()) tenseCombo.select(tense.ordinal());
        if (aspectCombo.getSelectionIndex() != aspect.ordinal()) aspectCombo.select(aspect.ordinal());
        if (formCombo.getSelectionIndex() != form.ordinal()) formCombo.select(form.ordinal());
    }


}
