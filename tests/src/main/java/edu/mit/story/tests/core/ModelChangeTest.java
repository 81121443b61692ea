/*
 * Replaces the character description through a CascadingModelChange and checks four things. The
 * listener hears exactly one event, the same one applyChange returns. The text regions are
 * recomputed from the new text. Applying that event's undo change restores the original character
 * object and the single region.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.CascadingModelChange;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.tests.Stories;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A model change reaches the listeners; its dependents follow it; its undo restores the model. */
public class ModelChangeTest {

	@Test
	public void textEditCascadesAndUndoes() {
		// "One paragraph.\n" yields one text region, the count the undo must bring back.
		IMutableStoryModel model = Stories.model("One paragraph.\n", TextRep.getInstance());
		final List<StoryChangeEvent> heard = new ArrayList<StoryChangeEvent>();
		model.addModelListener(new IModelListener() {
			public void modelChanged(StoryChangeEvent e) {
				heard.add(e);
			}
		});
		IDesc chars = model.getData().getDescriptions(CharRep.getInstance()).first();
		// The edit adds a blank line and a second paragraph, so two regions follow; its 29
		// characters (15 + 1 + 13) become the model length.
		String text = "One paragraph.\n\nAnd another.\n";
		SimplePosition all = new SimplePosition(0, text.length());
		// The replacement keeps the old description's id, so it stands for the same character
		// description rather than a new one.
		IDesc edited = new Desc(chars.getID(), CharRep.getInstance(), all, CharRep.getInstance().reconstitute(all, text, null), null);

		// The dependent text regions follow the edit through the CascadingModelChange wrapper; the
		// event must report that TextRep was affected.
		StoryChangeEvent e = model.applyChange(this, new CascadingModelChange(new ReplaceDescriptionChange("edit", chars, edited)), true);
		assertEquals(1, heard.size());
		assertSame(e, heard.get(0));
		assertTrue(e.affects(TextRep.getInstance()));
		assertEquals(2, model.getData().getDescriptions(TextRep.getInstance()).size());
		assertEquals(text.length(), model.getLength());

		model.applyChange(this, e.undoChange, true);
		// After the undo, the very same character object, not merely an equal one, is first again.
		assertSame(chars, model.getData().getDescriptions(CharRep.getInstance()).first());
		assertEquals(1, model.getData().getDescriptions(TextRep.getInstance()).size());
	}
}
