/*
 * Queues model changes and applies them on a background Eclipse job, so callers do not wait on the
 * work. applyChange wraps each change in a CascadingModelChange and adds it, as an Instigation, to
 * a shared synchronized queue. The UpdateJob drains that queue, merging adjacent non-blocking
 * changes from the same source, applies each change, records an undoable ModelChangeOperation in
 * the workbench operation history, and posts listener notification to the display thread. Blocking
 * callers wait on their own Instigation until it is notified, and ModelChangeOperation replays its
 * stored do and undo changes through the same queue.
 */
package edu.mit.story.ui.model;

import edu.mit.story.core.model.IUndoableStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.XMLBackedStoryModel;
import edu.mit.story.core.model.change.CascadingModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IHasProgressMonitor;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.StoryUIPlugin;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**An extension to XMLBackedStoryModel that applies changes 
 * and fires out
 * events asynchronously, which helps prevent UI freezes.
 */
public class AsyncStoryModel 
extends XMLBackedStoryModel 
implements IUndoableStoryModel {

	private static final long serialVersionUID = 7323043588768849431L;

	/**
	 * Every ModelChangeOperation the job records gets this context, so history entries can be
	 * filtered to this model.
	 */
	private final IUndoContext undoContext = new ObjectUndoContext(this);
	
	private boolean isIgnoringUpdates = false;
	
	private final UpdateJob updateJob;
	/**
	 * Shared by caller threads and the job thread; compound steps, such as adding and scheduling
	 * or the merge scan followed by removal, lock on the list itself.
	 */
	private final List<Instigation> changeQueue 
	= Collections.synchronizedList(new LinkedList());
	
	public AsyncStoryModel(IRep primary) {
		super(primary);
		updateJob = new UpdateJob();
	}
	
	  public void dispose() {
	    if(updateJob != null) {
	      updateJob.cancel();
	    }
	    super.dispose();
	  }
	
	/**
	 * Each queued change is a CascadingModelChange; a change that already is one is passed
	 * through, so it is not wrapped twice.
	 */
	public StoryChangeEvent applyChange( Object instigator, IModelChange change, boolean block ) {
	  return
	    applyChangeInternal(instigator, 
	                        (change instanceof CascadingModelChange) ?
	                                                   change :
	                                                   new CascadingModelChange(change),
	                        block);
	}
	
	/**
	 * With block true, the caller waits until the job has applied the change and gets its event
	 * back; with block false it returns null at once.
	 */
	public StoryChangeEvent applyChangeInternal
	( Object instigator, IModelChange change, boolean block ) {
	    if ( block ) {
	      Thread displayThread = StoryUIPlugin.getDefault().getWorkbench().getDisplay().getThread();
	      if ( displayThread == Thread.currentThread() ) {
	        // Blocking is refused on the display thread with SWT's invalid-thread-access error,
	        // since the UI thread would stay frozen until the job finished.
	        SWT.error( SWT.ERROR_THREAD_INVALID_ACCESS );
	      }
	      
	      Instigation instigation 
	        = new Instigation(instigator, change);
	      
	      instigation.blocking = true;
	      
	      // The caller holds the instigation's monitor from before queueing until wait() releases
	      // it; the job needs that monitor to call notifyAll, so the wake-up cannot fire before
	      // the caller is waiting.
	      synchronized ( instigation ) {
	        synchronized(changeQueue){
            changeQueue.add(instigation);
            // Starts the job, or runs it again once it ends: a running job may have found the
            // queue empty already.
            updateJob.schedule();
          }
	        
	        try {
	        	// Wakes on the first notify, whether from the job or from the display-thread
	        	// listener runnable; on interrupt the flag is restored and the event may still be
	        	// null.
	        	instigation.wait();
	        } catch(InterruptedException e) {
	        	Thread.currentThread().interrupt();
	        }
	      }
	      
	      // Null when apply threw or produced no event.
	      return instigation.event;
	    } else {
	      synchronized(changeQueue){
	        changeQueue.add(new Instigation(instigator, change));
	        updateJob.schedule();
	      }
	    }
		
	    return null;
	}
	
	/**
	 * Waits until the update job has applied every change queued so far.
	 */
	public void join(IProgressMonitor monitor) throws InterruptedException {
		// A timeout of zero waits with no time limit.
		updateJob.join(0, monitor);
	}
	
	public void fireProviderChangeEventWithNotify
	( final StoryChangeEvent event, final Object lock ) {
		if (event == null) {return;}
		
		// Events from other providers are dropped, so this model's listeners only see its own
		// changes.
		if (event.provider != this) {return;}
		
		StoryUIPlugin.getDefault().getWorkbench().getDisplay().asyncExec(
				new Runnable() {
			
		    public void run() {
		    	for ( Object listener : listeners.getListeners() ) {
		    		((IModelListener)listener).modelChanged(event);
		    	}
		    	
		    	// The lock is the Instigation, so a blocking caller can be woken here as well as
		    	// by the job.
		    	synchronized ( lock ) {
		        	lock.notifyAll();
		    	}
		    }
		});
	}
	
	protected class Instigation {
		Object source;
		IModelChange change;
		StoryChangeEvent event = null;
		boolean blocking = false;
		
		public Instigation(Object source, IModelChange change) {
			this.source = source;
			this.change = change;
		}
		
		public void setEvent(StoryChangeEvent event) {
		  this.event = event;
		}
	}
	
  protected class UpdateJob extends Job {
    boolean shouldCancel = false;
    IOperationHistory history;

    public UpdateJob() {
      super(StoryUIMessages.JOB_DescriptionUpdater_name);
      this.setName(StoryUIMessages.JOB_DescriptionUpdater_name);
      this.setPriority(INTERACTIVE);
      history 
        = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
    }

    /**
     * Takes items off the queue until it is empty, then ends. applyChangeInternal schedules the
     * job for each item it queues.
     */
    public IStatus run(final IProgressMonitor monitor) {
      Instigation instigation = null;
      
      while(true) {
        synchronized(changeQueue) {
        	Instigation merge = null;
        	// Tries each adjacent pair; on a merge the pair becomes one entry and i steps back so
        	// the merged entry meets its new neighbour. Example: A, B, C from one source, all
        	// non-blocking: A+B gives [AB, C], i returns to 0, then AB+C gives [ABC].
        	for(int i = 0; i < changeQueue.size() - 1; i ++){
        		merge = combineChanges(changeQueue.get(i), changeQueue.get(i+1));
        		
        		if(merge != null){
          			changeQueue.set(i, merge);
        			changeQueue.remove(i+1);
        			i --;
        		}
        	}
		  
        	instigation = changeQueue.isEmpty() ? 
                              null : changeQueue.remove(0);
        }

        // With an empty queue the job ends; the next applyChangeInternal call schedules it again.
        if (instigation == null) {
          return Status.OK_STATUS;
        }
        
        if(instigation.change instanceof IHasProgressMonitor){
          ((IHasProgressMonitor)instigation.change).setProgressMonitor(monitor);
        }
		  
        StoryChangeEvent event = null;
        
        // An exception is logged, the event stays null and the loop moves on to the next change.
        try {
	        event
	            = instigation.change.apply(instigation.source, AsyncStoryModel.this);
        } catch (Exception e) {
          LogUtils.logError(StoryUIPlugin.getDefault(), e,
                            StoryUIMessages.MSG_ExceptionThrownDuringApplyChange);
        }
        
        instigation.setEvent(event);
        
		// If the event is null or if this operation came from the history don't save it
		if(event != null && !(ModelChangeOperation.class.isAssignableFrom(instigation.source.getClass()))){
			boolean viewerChanged = instigation.source instanceof IDocument;
			final IUndoableOperation op = new ModelChangeOperation(instigation.change.getName(), viewerChanged, event.doChange, event.undoChange);
			IUndoContext context = AsyncStoryModel.this.getUndoContext();
			op.addContext(context);
			// The operation is added to the history on the display thread, after this job has
			// moved on.
			Display.getDefault().asyncExec(new Runnable(){ public void run(){ history.add(op); }});
		}
         
        fireProviderChangeEventWithNotify(event, instigation);
        
        // Wakes a blocking caller; for a non-blocking change nobody waits on this object.
        synchronized(instigation){
          instigation.notifyAll();
        }
      }
    }
    
    public void internalCancel() {
      shouldCancel = true;
    }
    
    protected Instigation combineChanges
	(  Instigation first,
	   Instigation second ) {
    	// Blocking instigations are never merged, because their callers wait on that exact object
    	// and read its event.
    	if ( first.source != second.source || first.blocking || second.blocking ) {
    		return null;
    	}
    	
    	IModelChange combination = first.change.combineWith(second.change);
    	
    	// combineWith returning null means the two changes stay separate entries.
    	return combination == null ? null : new Instigation(first.source, combination);
      }
    }

	public boolean isIgnoringChanges() {
		return isIgnoringUpdates;
	}

	public void setIgnoreChanges(boolean value) {
		isIgnoringUpdates = value;
	}
	
	  /**An undoable operation that re-applies or reverts a model change.*/
  public class ModelChangeOperation extends AbstractOperation {
  	public final boolean viewerChanged;
	public final IModelChange doChange, undoChange;
  	/**
  	 * Starts true because the operation is created only after its change was applied.
  	 */
  	public boolean done = true;
  	public ModelChangeOperation(String name, boolean viewerChanged, IModelChange doChange, IModelChange undoChange) {
  		super(name);
  		this.viewerChanged = viewerChanged;
  		this.doChange = doChange;
  		this.undoChange = undoChange;
  	}

	/**
	 * Does nothing: the job applied the change before creating this operation.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException { return Status.OK_STATUS; }

	/**
	 * Queues undoChange without blocking, with this operation as source, so the job will not
	 * record it as a new history entry.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if(undoChange != null)
			applyChangeInternal(this, undoChange, false);
		done = false;
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if(doChange != null)
			applyChangeInternal(this, doChange, false);
		done = true;
		return Status.OK_STATUS;
	}

	public boolean canRedo() { return !done; }

	public boolean canUndo() { return done; }

	public boolean didViewerChange() { return viewerChanged; }
  }
  
  public IUndoContext getUndoContext() {
		return undoContext;
	}
}
