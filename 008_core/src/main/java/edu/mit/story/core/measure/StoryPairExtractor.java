package edu.mit.story.core.measure;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Pairs the story files of a source resource with those of a target resource that have the same
 * name.
 */
public class StoryPairExtractor {

	private static StoryPairExtractor instance = null;

	public static synchronized StoryPairExtractor getInstance() {
		if (instance == null) {
			instance = new StoryPairExtractor();
		}
		return instance;
	}

	/**
	 * Two files make one pair. Otherwise each story file under the source is paired with the story
	 * file of the same name under the target (the first found, if several have it).
	 * 
	 * @param errors receives a result for each source file without a partner and each folder that
	 *            cannot be read; may be null
	 * @return source files to target files, in source order; empty if either resource is null
	 */
	public Map<IFile, IFile> getPairs(IResource source, IResource target, List<IResult> errors) {
		Map<IFile, IFile> result = new LinkedHashMap<IFile, IFile>();
		if (source == null || target == null) {
			return result;
		}
		if (source instanceof IFile && target instanceof IFile) {
			result.put((IFile) source, (IFile) target);
			return result;
		}

		StoryFileExtractor extractor = StoryFileExtractor.getInstance();
		Map<String, IFile> targets = new HashMap<String, IFile>();
		for (IFile file : extractor.getTargets(target, errors)) {
			if (!targets.containsKey(file.getName())) {
				targets.put(file.getName(), file);
			}
		}
		for (IFile file : extractor.getTargets(source, errors)) {
			IFile partner = targets.get(file.getName());
			if (partner != null) {
				result.put(file, partner);
			} else if (errors != null) {
				errors.add(new Result(file, "No target file named " + file.getName(), null));
			}
		}
		return result;
	}
}
