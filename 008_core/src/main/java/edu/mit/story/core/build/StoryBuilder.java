package edu.mit.story.core.build;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Checks the story files (.sty) of a project: runs the build rules of each representation a
 * story supports and puts a marker on the file for each problem found, except the problems that
 * a Check on one of their descriptions marks as seen. The marker type is the representation's
 * marker id if it has one (which must be a subtype of {@link #MARKER_ID}), else MARKER_ID.
 */
public class StoryBuilder extends IncrementalProjectBuilder {

	public static final String ID = "edu.mit.story.core.storyBuilder";

	public static final String MARKER_ID = "edu.mit.story.core.problem";

	/**
	 * Marker attributes: the problem's id, its rule's id, and the ids of its descriptions
	 * separated by spaces.
	 */
	public static final String ATTR_PROBLEM_ID = "problemID";
	public static final String ATTR_BUILD_RULE_ID = "buildRuleID";
	public static final String ATTR_DESC_IDS = "descIDs";

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = (kind == FULL_BUILD) ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(resource -> {
				check(resource);
				return true;
			});
		} else {
			delta.accept(d -> {
				if (d.getKind() != IResourceDelta.REMOVED)
					check(d.getResource());
				return true;
			});
		}
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		getProject().deleteMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE);
	}

	/**
	 * Replaces the markers of a story file with those of the problems found in it now.
	 */
	protected void check(IResource resource) throws CoreException {
		if (resource.getType() != IResource.FILE || !"sty".equalsIgnoreCase(resource.getFileExtension()))
			return;
		IFile file = (IFile) resource;
		file.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);
		IStoryModel model = StoryModelImporter.extractModel(file, null);
		if (model == null)
			return;
		for (IRep rep : model.getSupported()) {
			for (AbstractBuildRule rule : StoryPlugin.getDefault().getBuildRuleManager().getRules(rep)) {
				IHasPositionSet<IStoryProblem> problems = rule.build(model);
				if (problems == null)
					continue;
				for (IStoryProblem problem : problems)
					if (!isChecked(problem))
						mark(file, problem);
			}
		}
	}

	/**
	 * Whether one of the problem's descriptions has a Check for it.
	 */
	protected boolean isChecked(IStoryProblem problem) {
		if (problem.getCheck() == null)
			return false;
		for (IDesc desc : problem.getDescs()) {
			IMetaDataSet<ICheck> checks = desc.getMetaData().get(CheckMetaRep.getInstance());
			if (checks == null)
				continue;
			for (IMetaDesc<?> check : checks)
				if (problem.getCheck().equals(((ICheck) check.getData()).getCheck()))
					return true;
		}
		return false;
	}

	protected void mark(IFile file, IStoryProblem problem) throws CoreException {
		String type = problem.getRep().getMarkerID();
		IMarker marker = file.createMarker(type == null ? MARKER_ID : type);
		StringBuilder ids = new StringBuilder();
		for (IDesc desc : problem.getDescs())
			ids.append(ids.length() == 0 ? "" : " ").append(desc.getID());
		marker.setAttribute(IMarker.MESSAGE, problem.getDescription());
		marker.setAttribute(IMarker.SEVERITY, problem.getSeverity());
		marker.setAttribute(IMarker.CHAR_START, problem.getOffset());
		marker.setAttribute(IMarker.CHAR_END, problem.getRightOffset());
		marker.setAttribute(ATTR_PROBLEM_ID, problem.getID());
		marker.setAttribute(ATTR_BUILD_RULE_ID, problem.getBuildRuleID());
		marker.setAttribute(ATTR_DESC_IDS, ids.toString());
	}
}
