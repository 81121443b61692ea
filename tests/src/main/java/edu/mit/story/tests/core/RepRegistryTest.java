/*
 * Checks the plugin's rep manager: which reps it knows and requires, and that a newly initialised
 * RepManager answers supports directly. Then it checks that RepUtils orders antecedents before
 * their dependents and allows adding or removing a rep only when the set stays consistent.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepManager;
import edu.mit.story.core.rep.RepManager;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** S16: the representation registry and the rep algebra of RepUtils. */
public class RepRegistryTest {

	@Test
	public void registryHoldsTheRegisteredReps() {
		IRepManager reps = StoryPlugin.getDefault().getRepManager();
		assertSame(CharRep.getInstance(), reps.getRep("edu.mit.story.char"));
		assertTrue(reps.getSupported().containsAll(Arrays.asList(CharRep.getInstance(), TextRep.getInstance())));
		// CharRep is the one required rep.
		assertEquals(Collections.singleton(CharRep.getInstance()), reps.getRequired());
		assertEquals("Text Regions", TextRep.getInstance().getDescriptionName(IRep.Form.PLURAL_UPPER));
		// a new manager answers supports before anything asked for its supported set
		RepManager fresh = new RepManager();
		// init runs first; supports is then asked with no earlier call to getSupported.
		fresh.init();
		assertTrue(fresh.supports(fresh.getRep("edu.mit.story.char")));
	}

	@Test
	public void antecedentsComeFirst() {
		IRep chars = CharRep.getInstance(), text = TextRep.getInstance();
		// Closing {text} over its antecedents yields chars before text, in that order.
		assertEquals(Arrays.asList(chars, text), Arrays.asList(RepUtils.closeWithAntecedents(Collections.singleton(text)).toArray()));
		assertTrue(RepUtils.canAddAllConsistently(Arrays.asList(text), new RepSet(chars)));
		// Adding text to a set that already holds it is refused.
		assertFalse(RepUtils.canAddAllConsistently(Arrays.asList(text), new RepSet(chars, text)));
		// chars cannot be removed while text, which depends on it, is present; text itself can be
		// removed.
		assertFalse(RepUtils.canRemove(chars, new RepSet(chars, text)));
		assertTrue(RepUtils.canRemove(text, new RepSet(chars, text)));
	}
}
