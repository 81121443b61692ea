/*
 * A status dialog in which the user picks one workspace resource from a tree browser, with the
 * dialog status depending on whether the pick matches a mask of resource types. The constructor
 * derives the lowest accepted type and a readable type name from the mask. createDialogArea lays
 * out a label, a read-only text box and a browse button in a three-column grid. The button opens
 * the tree selector, stores its result in `one` and calls updateControls, which shows the path and
 * sets an OK or ERROR status by way of checkType. The tree's content provider hides children whose
 * type is below the lowest accepted type.
 */
package nil.ucm.indications2.ui.dialogs;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SelectResourceDialog extends StatusDialog
{
  
  /**
   * Bitwise OR of IResource type constants that count as a valid selection.
   */
  protected final int typeMask;
  /**
   * Smallest accepted type constant, used by the content provider to hide lower types: a mask of
   * FOLDER|PROJECT gives FOLDER, so files are not listed.
   */
  protected final int lowestType;
  protected final String typeStr;
  
  protected Label oneLabel;
  protected Text oneText;
  
  /**
   * Current selection; null until a browse returns a resource, and reset to null when a browse is
   * cancelled.
   */
  protected IResource one;
  
  public SelectResourceDialog(Shell parent, int typeMask)
  {
    super(parent);
    this.typeMask = typeMask; 
    // The chain takes the first set bit in the order FILE, FOLDER, PROJECT, and falls back to
    // PROJECT when none of them is set.
    this.lowestType = (typeMask&IResource.FILE) > 0  ? IResource.FILE :
                      (typeMask&IResource.FOLDER) > 0 ? IResource.FOLDER : IResource.PROJECT;
    // This runs inside the constructor, so a subclass override of getTypeString(int) already
    // applies here; a mask with none of the three type bits makes getTypeString throw, and
    // construction fails.
    this.typeStr = getTypeString();
  }

  public IResource getResourceOne()
  {
    return one;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    // The composite used by StatusDialog has a column layout.
    // So we need to change it
    Composite composite = (Composite) super.createDialogArea(parent);
    // The cast relies on the inherited dialog area using a GridLayout; three columns hold label,
    // text and button on each row.
    GridLayout layout = (GridLayout) composite.getLayout();
    layout.numColumns = 3;
    
    // Label
    oneLabel = new Label(composite, SWT.NONE);
    oneLabel.setText("Target");
    oneLabel.setLayoutData(new GridData(SWT.LEFT,SWT.FILL, false, false));
    
    // Text box
    oneText = new Text(composite, SWT.BORDER);
    Point p = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getSize();
    GridData gd = new GridData(SWT.FILL,SWT.FILL, true, false);
    // Preferred width is a third of the active workbench window's width, e.g. a 1200-pixel window
    // gives a 400-pixel box.
    gd.widthHint = p.x /3;    
    oneText.setLayoutData(gd);
    // Not editable, so the value changes only through the browse button; the list background
    // colour is set explicitly on the read-only box.
    oneText.setEditable(false);
    oneText.setBackground( Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND ) );
    
    // Browse button
    Button browse = new Button(composite,SWT.PUSH);
    browse.setText("&Browse...");
    browse.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER, false, false));
    browse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // A cancelled browse returns null, which clears any earlier selection.
        one = selectResource();
        updateControls(); }});
    
    return composite;
  }
  
  protected IResource selectResource()
  {
    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
        new WorkbenchLabelProvider(), new ResourceContentProvider());
    dialog.setTitle("Select a Story Project");
    dialog.setInput(ResourcesPlugin.getWorkspace());
    dialog.setAllowMultiple(false);
    dialog.setBlockOnOpen(true);
    int result = dialog.open();
    // Only CANCEL counts as no selection; any other return code takes the first result and casts
    // it to IResource.
    if(result == Dialog.CANCEL)
    {
      return null;
    }
    else
    {
      return (IResource) dialog.getFirstResult();
    }
  }
  
  protected void updateControls()
  {
      // A null selection shows as an empty box, and the text is set only when it differs from what
      // is shown.
      String oneName = one == null ? "" : one.getFullPath().toOSString();
      if(!oneText.getText().equals(oneName))
      {
        oneText.setText(oneName);
      }
      
      // checkType returns false for null, so `one` is non-null inside this branch.
      if(checkType(one))
      {
        String type = getTypeString(one.getType());
        updateStatus(new Status(IStatus.OK, " ", "Press OK to analyze this "+type));
      }
      else
      {
        updateStatus(new Status(IStatus.ERROR, " ", "Select a "+typeStr+" to analyze"));
      }
  }

  /**
   * False for null, for a resource that is not accessible, or for a type outside the mask: with
   * mask FILE|FOLDER (1|2 = 3) a project (4) gives 4 & 3 = 0, so false.
   */
  protected boolean checkType(IResource r)
  {
    if(r == null) return false;
    
    if(!r.isAccessible()) return false;
    
    if((r.getType() & typeMask) > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  @Override
  protected boolean isResizable()
  {
    return true;
  }
  
  /**
   * Joins the names of the types in the mask: one type gives its name, two give "file or folder"
   * style text, all three give "resource", and none throws IllegalStateException.
   */
  protected String getTypeString()
  {
    List<String> strs = new LinkedList<String>();
    
    if((typeMask & IResource.FILE) > 0) strs.add(getTypeString(IResource.FILE));
    if((typeMask & IResource.FOLDER) > 0) strs.add(getTypeString(IResource.FOLDER));
    if((typeMask & IResource.PROJECT) > 0) strs.add(getTypeString(IResource.PROJECT));
    
    if(strs.size() == 1)
    {
      return strs.get(0);
    }
    else if(strs.size() == 2)
    {
      return strs.get(0)+" or "+strs.get(1);
    }
    else if(strs.size() == 3)
    {
      return "resource";
    }
    else
    {
      throw new IllegalStateException();
    }
  }
  
  /**
   * Unmatched constants fall through to "resource".
   */
  protected String getTypeString(int type)
  {
    switch (type)
    {
      case IResource.FILE: return "file";
      case IResource.FOLDER: return "folder";
      case IResource.PROJECT: return "project";
    }
    return "resource";
  }
  
  /**
   * Filters the workbench tree so the browser lists only resources at or above lowestType.
   */
  protected class ResourceContentProvider extends WorkbenchContentProvider
  {
    @Override
    public Object[] getChildren(Object parent)
    {
      Object[] children = super.getChildren(parent);
      
      // If there are no children don't bother with the filtering
      if(children.length == 0)
      {
        return children;
      }
      else
      {
        // Keep some of them
        List<Object> results = new LinkedList<Object>();
        for(Object child : children)
        {
          // Children that are not IResource are dropped; with lowestType FOLDER (2), folders (2)
          // and projects (4) are kept and files (1) are hidden.
          if(child instanceof IResource)
            if(((IResource)child).getType() >= lowestType) // higher types are containers
            {
              results.add(child);
            }
        }
        return results.toArray();
      }
    }
  }

}
