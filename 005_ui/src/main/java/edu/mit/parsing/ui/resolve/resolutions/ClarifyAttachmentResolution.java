package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

/**
 * Problem resolution labeled and described by the ClarifyAttachment messages.
 */
public class ClarifyAttachmentResolution extends AbstractProblemResolution
{

	public ClarifyAttachmentResolution()
	{
		super(
			ParsingUIMessages.RESOLUTION_ClarifyAttachment_label,
			ParsingUIMessages.RESOLUTION_ClarifyAttachment_desc,
			null);
	}

	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		// Does nothing yet.
	}

}
