package edu.mit.parsing.ui.resolve.resolutions;

import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.Stem;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.resolutions.AbstractProblemResolution;

/**
 * Quick fix of a stem that is not attached to the part-of-speech description of its word: it
 * attaches the stem to the description that matches it.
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

	/**
	 * Gives each stem of the problem the part-of-speech description of its word that it lacks.
	 */
	@Override
	protected void doRun(final IStoryProblem problem, IStoryEditor editor)
	{
		for (IDesc old : problem.getDescs().getDescriptions(StemRep.getInstance())) {
			IStem stem = (IStem) old.getData();
			IDesc pos = Stem.findMatchingPOS(old, stem.getWord(),
					editor.getStoryModel().getData().getDescriptions(POSRep.getInstance()));
			if (pos == null)
				continue;
			IDesc desc = new Desc(old.getID(), StemRep.getInstance(), old, new Stem(stem.getWord(), pos, stem.getStem()), null);
			desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
			desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc,
					new Timing(getClass().getCanonicalName(), true)));
			editor.getStoryModel().applyChange(this, new ReplaceDescriptionChange(getLabel(), old, desc), false);
		}
	}

}
