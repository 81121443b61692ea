/*
 * Makes a referent whose only reference is the given tokens. The segments go into a Referent with
 * no prior references, so the constructor numbers that reference 1. Passing describe no old
 * description adds the referent under the model's next id, marked as user specified.
 */
package edu.mit.discourse.core.rep.referent.change;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.rep.text.TextRep;

import java.util.Collections;

/**
 * Creates a referent with one reference, the given tokens.
 */
public class CreateReferentChange extends ReferentChange {

	private final String name;
	private final IDescSet tokens;

	/**
	 * @param name the referent's name; null for the text of the tokens
	 */
	public CreateReferentChange(String name, IDescSet tokens, ITiming timing) {
		super("Create Referent", timing);
		this.name = name;
		this.tokens = tokens;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		// An empty token set makes no referent at all.
		if (tokens.isEmpty())
			return null;
		// When no name is given, the name is the tokens' pretty text.
		Referent referent = new Referent(name == null ? TextRep.getPrettyText(tokens, model.getData()) : name,
				Collections.<IReference> emptyList(), Collections.singletonList(Colloc.toSegments(tokens, model.getData())));
		return describe(model, null, referent).apply(source, model);
	}
}
