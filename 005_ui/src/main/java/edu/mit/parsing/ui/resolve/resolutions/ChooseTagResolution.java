/*
 * Quick fix that gathers the words of a problem and lets the user pick one part-of-speech tag for
 * the first of them. The words come from the problem's token and collocation descriptions and from
 * the words of its part-of-speech tags. The chosen tag is applied to the story model as one change
 * with its timing.
 */
package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.AssignPOSChange;
import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.parsing.ui.dialogs.POSTagChooserDialog;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

import java.util.Date;

/**
 * Quick fix of the part-of-speech problems: the user chooses the tag of the word.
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

	/**
	 * Asks for the tag of the problem's first word and gives it to the word.
	 */
	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		// Taken before the dialog opens, so the timing covers the user's time choosing.
		Date start = new Date();
		IHasPositionSet<IDesc> words = new HasPositionSet<IDesc>();
		words.addAll(problem.getDescs().getDescriptions(TokenRep.getInstance()));
		words.addAll(problem.getDescs().getDescriptions(CollocRep.getInstance()));
		// Tag descriptions add their word, not themselves.
		for (IDesc tag : problem.getDescs().getDescriptions(POSRep.getInstance()))
			words.add(((IPosTag) tag.getData()).getWord());
		// Nothing to tag, so no dialog is shown.
		if (words.isEmpty())
			return;
		IPosData tag = POSTagChooserDialog.open(editor.getSite().getShell(), POSTagChooserDialog.Filter.TOKENS, null);
		// A null tag leaves the model unchanged.
		if (tag != null)
			editor.getStoryModel().applyChange(this, new AssignPOSChange(tag, words.first(),
					new Timing(start, getClass().getCanonicalName())), false);
	}

}
