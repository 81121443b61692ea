package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

/**
 * Problem resolution labeled and described by the AssignTag messages.
 */
public class ChooseTagResolution extends AbstractProblemResolution
{

	public ChooseTagResolution()
	{
		super(
			ParsingUIMessages.RESOLUTION_AssignTag_label,
			ParsingUIMessages.RESOLUTION_AssignTag_desc,
			null);
	}

	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		throw new UnsupportedOperationException();
	}

}
