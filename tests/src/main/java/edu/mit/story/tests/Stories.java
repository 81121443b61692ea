package edu.mit.story.tests;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Test helpers: story models and workspace files. */
public class Stories {

	/** A model of the text with its characters, then the given reps computed by their default factories. */
	public static IMutableStoryModel model(String text, IRep... reps) {
		IMutableStoryModel model = new StoryModel(CharRep.getInstance());
		SimplePosition all = new SimplePosition(0, text.length());
		IDesc chars = new Desc(0L, CharRep.getInstance(), all, CharRep.getInstance().reconstitute(all, text, null), null);
		model.getData().add(chars);
		if (reps.length > 0)
			model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(reps), null, null), true);
		return model;
	}

	/** A file of the test project with the given content, replacing any former one. */
	public static IFile file(String name, String content) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("tests");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}
}
