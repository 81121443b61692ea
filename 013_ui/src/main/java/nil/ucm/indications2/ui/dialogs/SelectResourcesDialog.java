/*
 * Extends the single-resource dialog so the user picks two resources, kept in `one` and `two`. The
 * inherited row is relabelled and a second label, text box and browse button row is appended to
 * the same three-column grid. updateControls is overridden so the status turns OK only when both
 * picks pass checkType. getTypeString(int) returns plural nouns, and because the parent
 * constructor builds typeStr through it, the error reads e.g. "Select two projects to compare".
 */
package nil.ucm.indications2.ui.dialogs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectResourcesDialog extends SelectResourceDialog
{
  
  protected Text twoText;
  
  /**
   * Second selection; null until the second browse returns a resource.
   */
  protected IResource two;
  
  public SelectResourcesDialog(Shell parent, int typeMask)
  {
    super(parent, typeMask);
  }
  
  public IResource getResourceTwo()
  {
    return two;
  }

  protected Control createDialogArea(Composite parent)
  {
    // StatusDialog has the layout up for us
    Composite composite = (Composite) super.createDialogArea(parent);
    
    // Change the first label
    oneLabel.setText("First Target");
    
    // Label
    Label label = new Label(composite, SWT.NONE);
    label.setText("Second Target");
    label.setLayoutData(new GridData(SWT.LEFT,SWT.FILL, false, false));
    
    // Text box
    twoText = new Text(composite, SWT.BORDER);
    // No width hint here; the box grabs horizontal space and so shares the column of the first
    // box.
    twoText.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false));
    twoText.setEditable(false);
    twoText.setBackground( Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND ) );
    
    // Browse button
    Button browse = new Button(composite,SWT.PUSH);
    // A different mnemonic letter from the first button's "&Browse..." gives each button its own
    // keyboard shortcut.
    browse.setText("B&rowse...");
    browse.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, false, false));
    browse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        two = selectResource();
        updateControls(); }});
    
    // OK only once both are chosen
    updateControls();
    return composite;
  }

  protected void updateControls()
  {
    String oneName = (one == null) ? "" : one.getFullPath().toOSString();
    String twoName = (two == null) ? "" : two.getFullPath().toOSString();
    
    if(!oneText.getText().equals(oneName))
    {
      oneText.setText(oneName);
    }
    if(!twoText.getText().equals(twoName))
    {
      twoText.setText(twoName);
    }
    
    // Both picks must be non-null, accessible and of an accepted type; one valid pick alone still
    // gives an error.
    if(checkType(one) && checkType(two))
    {
      updateStatus(new Status(IStatus.OK, " ", "Press OK to compare these two resources"));
    }
    else
    {
      updateStatus(new Status(IStatus.ERROR, " ", "Select two "+typeStr+" to compare"));
    }
  }
  
  /**
   * Plural forms, used by the inherited getTypeString() to build typeStr.
   */
  protected String getTypeString(int type)
  {
    switch (type)
    {
      case IResource.FILE: return "files";
      case IResource.FOLDER: return "folders";
      case IResource.PROJECT: return "projects";
    }
    return "resources";
  }

}
