/*
 * Shows the reference held by the controller's model as styled, read-only text, with buttons that
 * ask the controller to capture a token from the editor or to clear the field. The constructor
 * registers the widget as a listener on the model. createControl lays out one row: token text,
 * capture button, an extras area, clear button and the annotate control. updateFromModel
 * re-renders the model's reference through the label provider and keeps the clear button's enabled
 * state in step. Subclasses can fill the extras area by overriding createAdditionalControls.
 */
package nil.ucm.indications2.ui.widgets;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.RefPair;
import edu.mit.discourse.ui.label.ReferentLabelProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.widgets.AnnotationWidget;
import edu.mit.story.ui.widgets.ButtonAction;

import java.util.Arrays;

import nil.ucm.indications2.core.rep.model.IReferenceModel;
import nil.ucm.indications2.ui.controllers.IReferenceController;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ReferenceCaptureWidget extends AnnotationWidget<IReferenceController>{

    /**
     * Turns a description and reference pair into the styled string shown in tokenText.
     */
    protected final DelegatingStyledCellLabelProvider.IStyledLabelProvider lp;
    
    protected StyledText tokenText;
    protected Button captureButton, clearButton;
    protected ButtonAction captureAction, clearAction;
    
    public ReferenceCaptureWidget(final Composite parent, final int style,
                                  final IReferenceController controller)
    {
        super(parent, style, controller);
        controller.getModel().addChangeListener(this);
        
        lp = new ReferentLabelProvider(controller.getStoryEditor());
    }
    
    public IAction getCaptureAction(){
        return captureAction;
    }
    
    public IAction getClearAction(){
        return clearAction;
    }

    @Override
    protected void createControl(final Composite parent)
    {
        // Five columns hold the token text, capture button, extras composite, clear button and
        // whatever createAnnotateButton adds; zero margins keep the row flush with its parent.
        GridLayout layout = new GridLayout(5,false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        
        tokenText = new StyledText(parent, SWT.BORDER);
        tokenText.setBackground(parent.getBackground());
        tokenText.setForeground(parent.getForeground());
        // The field is not editable, so its contents come from the model rather than from typing.
        tokenText.setEditable(false);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Only the text column grabs spare width; the 30-pixel minimum keeps it visible when the
        // row is narrow.
        gd.minimumWidth = 30;
        tokenText.setLayoutData(gd);
        
        captureButton = new Button(parent, SWT.NONE);
        captureButton.setText("Capture");
        captureButton.setToolTipText("Capture token from the editor");
        // The action wraps the button so the same capture command is also available through
        // getCaptureAction.
        captureAction = new ButtonAction(captureButton){
            @Override
            public void run()
            {
                controller.capture();
            }
        };
        captureAction.setText("Capture Token");
        captureAction.setToolTipText(captureButton.getToolTipText());
        
        Composite extrasParent = new Composite(parent, SWT.NONE);
        extrasParent.setBackground(parent.getBackground());
        extrasParent.setForeground(parent.getForeground());
        // The extras column does not grab extra space, so a zero width hint can collapse it
        // entirely.
        extrasParent.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
        createAdditionalControls(extrasParent);
        
        clearButton = new Button(parent, SWT.NONE);
        clearButton.setText("Clear");
        clearButton.setToolTipText("Clear field");
        clearAction = new ButtonAction(clearButton){
            @Override
            public void run()
            {
                controller.clear();
            }
        };
        clearAction.setText("Clear Token");
        clearAction.setToolTipText(clearButton.getToolTipText());
        
        createAnnotateButton(parent);
    }

    // By default the extras area is collapsed; subclasses add their own controls here
    protected void createAdditionalControls(final Composite parent){
        // This cast assumes GridData layout data on the parent, which createControl sets just
        // before calling this method.
        GridData gd = (GridData) parent.getLayoutData();
        gd.widthHint = 0;
        parent.setLayout(new GridLayout());
    }
        
    @Override
    protected void updateFromModel()
    {
        IReferenceModel model = controller.getModel();
        
        IReference ref = model.getReference();
        IDesc desc = model.getReferentDescription();
        // A null reference yields an empty string with no style ranges, which blanks the field.
        StyledString displayText = (ref == null)?
                                        new StyledString()
                                        : lp.getStyledText(new RefPair(desc, ref));
        boolean clearEnabled = !model.isCleared();
        
        // Each setter runs only when the value differs, so an update with unchanged data leaves
        // the control untouched.
        if(!tokenText.getText().equals(displayText.getString())){
            tokenText.setText(displayText.getString());
        }
        if(!Arrays.equals(tokenText.getStyleRanges(), displayText.getStyleRanges())){
            tokenText.setStyleRanges(displayText.getStyleRanges());
        }
        if(clearButton.isEnabled() != clearEnabled){
            clearButton.setEnabled(clearEnabled);
        }
    }

}
