package edu.mit.story.ui.resolutions;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.build.StoryBuilder;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base of the quick fixes of story problems, registered for a problem id with the extension point
 * edu.mit.story.ui.problemResolutions. Running one opens the marker's file in the Story Editor,
 * finds the problem again by running the marker's build rule on the editor's story, and hands it
 * to {@link #doRun(IStoryProblem, IStoryEditor)}.
 */
public abstract class AbstractProblemResolution implements IMarkerResolution2 {

	private final String label;
	private final String description;
	private final Image image;

	public AbstractProblemResolution(String label, String description, Image image) {
		this.label = label;
		this.description = description;
		this.image = image;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public Image getImage() {
		return image;
	}

	public void run(IMarker marker) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null)
			return;
		try {
			IEditorPart part = IDE.openEditor(window.getActivePage(), marker);
			if (!(part instanceof IStoryEditor))
				return;
			IStoryEditor editor = (IStoryEditor) part;
			IStoryProblem problem = findProblem(marker, editor.getStoryModel());
			if (problem != null)
				doRun(problem, editor);
		} catch (PartInitException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
		}
	}

	/**
	 * Fixes the problem in the editor's story.
	 */
	protected abstract void doRun(IStoryProblem problem, IStoryEditor editor);

	/**
	 * The problem of the marker's id and start that the marker's rule finds in the story, or
	 * null.
	 */
	private static IStoryProblem findProblem(IMarker marker, IStoryModel model) {
		String ruleID = marker.getAttribute(StoryBuilder.ATTR_BUILD_RULE_ID, null);
		String problemID = marker.getAttribute(StoryBuilder.ATTR_PROBLEM_ID, null);
		int start = marker.getAttribute(IMarker.CHAR_START, -1);
		for (IRep rep : model.getSupported())
			for (AbstractBuildRule rule : StoryPlugin.getDefault().getBuildRuleManager().getRules(rep)) {
				if (!rule.getID().equals(ruleID))
					continue;
				IHasPositionSet<IStoryProblem> problems = rule.build(model);
				if (problems != null)
					for (IStoryProblem problem : problems)
						if (problem.getID().equals(problemID) && problem.getOffset() == start)
							return problem;
			}
		return null;
	}
}
