/*
 * Checks that a DescModel holding a selected description switches to its replacement when a change
 * replaces it in the model. It also checks MergeModel's output actions: transferring a rep from
 * the source sets the rep it rests on to ALIGN, and a later modify of that rep itself changes its
 * action.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.mit.story.core.datamodel.DescModel;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.datamodel.RepSetModel;
import edu.mit.story.core.datamodel.TagModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.rep.text.TextRegion;
import edu.mit.story.tests.Stories;

import org.junit.Test;

/** S16: DescModel and MergeModel. */
public class ViewModelTest {

	@Test
	public void descModelFollowsAReplacedDescription() {
		IMutableStoryModel model = Stories.model("Some text.\n", TextRep.getInstance());
		IDesc region = model.getData().getDescriptions(TextRep.getInstance()).first();
		DescModel selected = new DescModel(model, TextRep.getInstance());
		selected.setDesc(region);
		// The shorter region keeps the old id and narrows the span to (0,4), the word "Some".
		IDesc shorter = new Desc(region.getID(), TextRep.getInstance(), new SimplePosition(0, 4), TextRegion.TEXT, null);
		model.applyChange(this, new ReplaceDescriptionChange("shorten", region, shorter), true);
		// The DescModel must give the new object and its length 4, following the replacement
		// rather than keeping the old description.
		assertSame(shorter, selected.getDesc());
		assertEquals(4, selected.getLength());
	}

	@Test
	public void mergeModelKeepsAntecedents() {
		// The source supports chars and text and the target only chars, so text exists only on the
		// source side.
		RepSetModel reps = new RepSetModel();
		reps.getSupportedSource().add(CharRep.getInstance());
		reps.getSupportedSource().add(TextRep.getInstance());
		reps.getSupportedTarget().add(CharRep.getInstance());
		MergeModel merge = new MergeModel(reps, new TagModel());
		merge.modify(true, true, TextRep.getInstance());
		// Transferring text brings in chars with action ALIGN, since chars is its antecedent and
		// present on both sides.
		assertEquals(IMergeModel.Action.TRANSFER_FROM_SOURCE, merge.getOutputReps().get(TextRep.getInstance()));
		assertEquals(IMergeModel.Action.ALIGN, merge.getOutputReps().get(CharRep.getInstance()));
		// After modify(false, false, CharRep), chars is transferred from the source instead of
		// aligned.
		merge.modify(false, false, CharRep.getInstance());
		assertEquals(IMergeModel.Action.TRANSFER_FROM_SOURCE, merge.getOutputReps().get(CharRep.getInstance()));
	}
}
