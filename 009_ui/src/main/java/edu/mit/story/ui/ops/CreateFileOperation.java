/*
 * Creates one workspace file from an optional input stream, as a workspace operation scheduled on
 * a rule derived from that file. Every constructor funnels into the (IFile, InputStream, int) one;
 * path forms convert the path to a file, and a source path is opened as the stream. execute checks
 * for cancellation, starts the task through doBeginTask and then calls doCreateFile, which
 * subclasses can override. Both hooks use the same totalWork, so the sub-monitor's units match the
 * task total.
 */
package edu.mit.story.ui.ops;

import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.WorkbenchUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CreateFileOperation extends WorkspaceModifyOperation {
    public static final int DEFAULT_TOTAL_WORK = 10000;
    
    private final IFile file;
    private final InputStream content;
    private final int totalWork;

    public CreateFileOperation(IPath tgtPath) {
        this(WorkbenchUtils.convertToFile(tgtPath), null);
    }
    
    public CreateFileOperation(IPath tgtPath, IPath srcPath) {
    	// getContent returns null when the source cannot be opened, so the operation then carries
    	// null content after the error is logged.
    	this (WorkbenchUtils.convertToFile(tgtPath), getContent (srcPath), DEFAULT_TOTAL_WORK);
    }
    
    public CreateFileOperation(IPath tgtPath, InputStream srcStream) {
        this (WorkbenchUtils.convertToFile(tgtPath), srcStream, DEFAULT_TOTAL_WORK);
    }
    
    public CreateFileOperation(IPath tgtPath, InputStream srcStream, int totalWork) {
    	this (WorkbenchUtils.convertToFile(tgtPath), srcStream, totalWork);
    }
    
    public CreateFileOperation(IFile file) {
        this(file, null);
    }
    
    public CreateFileOperation(IFile file, InputStream content) {
    	this (file, content, DEFAULT_TOTAL_WORK);
    }
    
    public CreateFileOperation(IFile file, InputStream content, int totalWork) {
    	// The rule from WorkbenchUtils goes to the superclass, which runs execute under it.
    	super (WorkbenchUtils.getSchedulingRule(file));
        
    	this.file = file;
        this.content = content;
        // Any value below 1, e.g. 0 or -5, falls back to 10000.
        this.totalWork = (totalWork < 1) ? DEFAULT_TOTAL_WORK : totalWork;
    }
    
    public IFile getFile() { return file; }
    public InputStream getContent() { return content; }
    
    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException,
            InvocationTargetException, InterruptedException {
        
        // A cancel here returns before beginTask, so neither beginTask nor done is called.
        if (monitor.isCanceled()) return;
        
    	doBeginTask(monitor);
    	
    	// done runs even when file creation throws.
    	try {
    		doCreateFile(monitor);
    	} finally {
    		monitor.done();
    	}
    }
    
    protected void doBeginTask(IProgressMonitor monitor) {
		String message = NLS.bind(StoryUIMessages.MSG_PROGRESS_CreatingFile, file.getName());
		monitor.beginTask(message, totalWork);
    }
    
    protected void doCreateFile(IProgressMonitor monitor) throws CoreException {
        // The whole totalWork goes to this one sub-monitor, e.g. 10000 of 10000 with the default.
        // With force false, create throws a CoreException instead of overwriting an existing file.
        file.create(content, false, new SubProgressMonitor(monitor, totalWork));
    }

    /**
     * The stream is opened at once, during construction when called from a constructor, and is
     * read later in execute. On an IOException it logs through LogUtils and returns null.
     */
    public static InputStream getContent(IPath srcPath) {
		try {
			return new FileInputStream(srcPath.toFile());
		} catch (IOException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
			return null;
		}
	}
}
