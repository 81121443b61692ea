package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.stem.AssignStemChange;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.StemData;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.WordInfo;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.parsing.ui.dialogs.StemSpecificationDialog;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

import java.util.Date;

import org.eclipse.jface.window.Window;

/**
 * Quick fix of the stem problems: the user specifies the stem of the word, or that it has none.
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

	/**
	 * Asks for the stem of the problem's first word, or that it has none, and gives it to the
	 * word in place of its stems.
	 */
	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		Date start = new Date();
		IHasPositionSet<IDesc> words = new HasPositionSet<IDesc>();
		words.addAll(problem.getDescs().getDescriptions(TokenRep.getInstance()));
		words.addAll(problem.getDescs().getDescriptions(CollocRep.getInstance()));
		for (IDesc stem : problem.getDescs().getDescriptions(StemRep.getInstance()))
			words.add(((IStem) stem.getData()).getWord());
		if (words.isEmpty())
			return;
		IDesc word = words.first();
		StemSpecificationDialog dialog = StemSpecificationDialog.create(editor.getSite().getShell(),
				WordInfo.extract(word, editor.getStoryModel()), true);
		int code = dialog.open();
		if (code == Window.CANCEL)
			return;
		editor.getStoryModel().applyChange(this, new AssignStemChange(code == Window.OK ? new StemData(dialog.getValue())
				: null, word.getID(), new Timing(start, getClass().getCanonicalName())), false);
	}

}
