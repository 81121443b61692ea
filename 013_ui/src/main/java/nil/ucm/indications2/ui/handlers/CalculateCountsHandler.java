/*
 * Command handler that lets the user pick any file, folder or project, then runs a count
 * calculation on it in a background job. The job prints a header row and then each result, sorted
 * by target name, to standard output. Since the mask includes all three types, any accessible
 * resource passes the dialog's type check.
 */
package nil.ucm.indications2.ui.handlers;

import edu.mit.story.core.measure.IResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nil.ucm.indications2.ui.agreement.CountCalculator;
import nil.ucm.indications2.ui.agreement.CountResult;
import nil.ucm.indications2.ui.dialogs.SelectResourceDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CalculateCountsHandler extends AbstractHandler
{

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    Shell shell = HandlerUtil.getActiveShell(event);
    if(shell == null) return null;
    
    // Ask the user what to count
    SelectResourceDialog dialog = new SelectResourceDialog(shell, IResource.FOLDER | IResource.FILE | IResource.PROJECT);
    dialog.setBlockOnOpen(true);
    dialog.setTitle("Calculate Counts");
    int result = dialog.open();
    if(result == Dialog.CANCEL) return null;
    
    // Do the thing on a separate thread
    IResource one = dialog.getResourceOne();
    // OK with nothing picked returns without scheduling a job.
    if(one == null) return null;
    CalculationJob job = new CalculationJob(one);
    job.schedule();
    
    return null;
  }
  
  protected class CalculationJob extends Job
  {
     private final IResource r;
     
     public CalculationJob(IResource r)
     {
       super("Calculate counts on "+r.getName());
       this.r = r;
       // The resource is the job's scheduling rule, so jobs holding a conflicting rule on the same
       // resource or its parents or children do not run at the same time.
       setPriority(Job.LONG);
       setRule(r);
     }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
      CountCalculator calc = new CountCalculator();
      List<IResult> results = calc.calculate(r, monitor);
      // The results are copied into an ArrayList, and that copy is what gets sorted.
      results = new ArrayList<IResult>(results);
      Collections.sort(results, new Comparator<IResult>() {
        @Override
        public int compare(IResult r1, IResult r2)
        {
          // Compares simple names only; Collections.sort is stable, so results with equal names,
          // such as a.txt in two folders, keep the calculator's order.
          return r1.getTarget().getName().compareTo(r2.getTarget().getName());
        }
      });
      System.out.println(CountResult.getHeaders(true));
      for(IResult r : results)
      {
        System.out.println(r.toString(true));
      }
      // Always OK; results go only to standard output, never into the returned status.
      return Status.OK_STATUS;
    }
    
  }

}
