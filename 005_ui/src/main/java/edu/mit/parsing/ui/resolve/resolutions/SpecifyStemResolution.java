package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

/**
 * Problem resolution labeled and described by the SpecifyStem messages.
 */
public class SpecifyStemResolution extends AbstractProblemResolution
{

	public SpecifyStemResolution()
	{
		super(
			ParsingUIMessages.RESOLUTION_SpecifyStem_label,
			ParsingUIMessages.RESOLUTION_SpecifyStem_desc,
			null);
	}

	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		throw new UnsupportedOperationException();
	}

}
