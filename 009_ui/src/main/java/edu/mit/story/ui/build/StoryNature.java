package edu.mit.story.ui.build;

import edu.mit.story.core.build.StoryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of story projects (corpora): their story files are checked by the story builder.
 */
public class StoryNature implements IProjectNature {

	public static final String ID = "edu.mit.story.ui.storyNature";

	private IProject project;

	/**
	 * Gives the project the story nature, if it has not got it yet.
	 */
	public static void addStoryNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (description.hasNature(ID)) {
			monitor.done();
			return;
		}
		List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
		natures.add(ID);
		description.setNatureIds(natures.toArray(new String[natures.size()]));
		project.setDescription(description, monitor);
	}

	/**
	 * Adds the story builder to the project's build spec.
	 */
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		for (ICommand command : commands)
			if (StoryBuilder.ID.equals(command.getBuilderName()))
				return;
		ICommand command = description.newCommand();
		command.setBuilderName(StoryBuilder.ID);
		commands.add(command);
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	/**
	 * Removes the story builder from the project's build spec.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		for (ICommand command : description.getBuildSpec())
			if (StoryBuilder.ID.equals(command.getBuilderName()))
				commands.remove(command);
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
