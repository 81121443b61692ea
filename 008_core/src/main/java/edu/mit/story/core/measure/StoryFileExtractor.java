package edu.mit.story.core.measure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Finds the story files (extension "sty", in any case) in a resource and everything under it.
 */
public class StoryFileExtractor {

	private static StoryFileExtractor instance = null;

	public static synchronized StoryFileExtractor getInstance() {
		if (instance == null) {
			instance = new StoryFileExtractor();
		}
		return instance;
	}

	/**
	 * @param errors receives a result for each folder that cannot be read; may be null
	 * @return the story files, the members of each folder in the order the workspace gives them
	 */
	public List<IFile> getTargets(IResource resource, List<IResult> errors) {
		List<IFile> result = new ArrayList<IFile>();
		collect(resource, result, errors);
		return result;
	}

	protected void collect(IResource resource, List<IFile> files, List<IResult> errors) {
		if (resource instanceof IFile) {
			if (isStoryFile((IFile) resource)) {
				files.add((IFile) resource);
			}
		} else if (resource instanceof IContainer) {
			try {
				for (IResource member : ((IContainer) resource).members()) {
					collect(member, files, errors);
				}
			} catch (CoreException e) {
				if (errors != null) {
					errors.add(new Result(resource, "Unable to read " + resource.getName(), e));
				}
			}
		}
	}

	private static boolean isStoryFile(IFile file) {
		return "sty".equalsIgnoreCase(file.getFileExtension());
	}
}
