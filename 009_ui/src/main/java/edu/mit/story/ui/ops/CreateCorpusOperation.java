/*
 * Creates a workspace project at a given path, opens it and adds the story nature to it, as one
 * workspace operation. execute builds a project description from the project's name and the path,
 * then creates, opens and configures the project, checking for cancellation between the early
 * steps.
 */
package edu.mit.story.ui.ops;

import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.build.StoryNature;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * A simple operation that creates a project.
 *
 */
public class CreateCorpusOperation extends WorkspaceModifyOperation {
    private final IPath path;
    private final IProject project;

    public CreateCorpusOperation(IPath path, IProject project) {
        // The project is required because execute reads its name; the path is stored unchecked.
        if (project == null)
        	throw new NullPointerException();
        
        this.path = path;
        this.project = project;
    }
    
    public IPath getPath() { return path; }
    public IProject getProject() { return project; }

    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
        
    	try {
    		// Cancellation returns quietly with no exception, and the finally block still calls
    		// done.
    		if (monitor.isCanceled()) return;
    		
            String message = NLS.bind(StoryUIMessages.MSG_PROGRESS_CreatingProject, project.getName());
    		// The 4000 units split into four equal slices of 1000: create, open, story nature, and
    		// the closing worked call.
    		monitor.beginTask(message, 4000);

            IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
            desc.setLocation(path);

            if (monitor.isCanceled()) return;

            project.create(desc, new SubProgressMonitor(monitor, 1000));

            // A cancel seen here leaves the project created but not opened or given the story
            // nature.
            if (monitor.isCanceled()) return;

            // BACKGROUND_REFRESH lets open return without waiting for a full refresh of the
            // project's contents.
            project.open(IResource.BACKGROUND_REFRESH, new SubProgressMonitor(monitor, 1000));

            // No cancellation check comes between opening and adding the nature.
            StoryNature.addStoryNature(project, new SubProgressMonitor(monitor, 1000));
            
    		monitor.worked(1000);
    	} finally {
    		monitor.done();
    	}
    	
    }

    
}
