package edu.mit.semantics.core.rep.event;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.semantics.core.rep.event.model.IEventModel;
import edu.mit.story.core.desc.DescUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Guesses the tense and aspect of an event from the verbs of its extent and their part-of-speech
 * tags: the first verb gives the tense (a modal will or shall the future), a form of have before a
 * past participle the perfective, a form of be before a gerund the progressive. Events that are no
 * verbs have neither; UNSPECIFIED means no guess.
 */
public class EventClassifer {

	private static final List<String> BE = Arrays.asList("be", "am", "is", "are", "was", "were", "been", "being",
			"'s", "'re", "'m");
	private static final List<String> HAVE = Arrays.asList("have", "has", "had", "having", "'ve");
	private static final List<String> WILL = Arrays.asList("will", "shall", "'ll");

	private static final EventClassifer instance = new EventClassifer();

	public static EventClassifer getInstance() {
		return instance;
	}

	/**
	 * Sets the guessed tense and aspect of the model.
	 */
	public void classify(IEventModel model) {
		Tense tense = Tense.UNSPECIFIED;
		Aspect aspect = Aspect.UNSPECIFIED;
		if (model.getPOS() == POS.NOUN || model.getPOS() == POS.ADJECTIVE) {
			tense = Tense.NONE;
			aspect = Aspect.NONE;
		} else if (model.getPOS() == POS.VERB && model.getStoryModel().supports(POSRep.getInstance())) {
			IStoryData data = model.getStoryModel().getData();
			IDescSet tags = data.getDescriptions(POSRep.getInstance());
			List<String> words = new ArrayList<String>();
			List<PennTag> verbs = new ArrayList<PennTag>();
			for (IDesc token : Segment.extractSegmentDescriptions(model.getEventModel())) {
				IDesc tag = DescUtils.getSingleMatch(token, tags);
				PennTag t = tag == null ? PennTag.UNKNOWN : ((IPosTag) tag.getData()).getTag();
				if (t.toGenericTag() == PennTag.VB || t == PennTag.MD || t == PennTag.TO) {
					words.add(((IToken) token.getData()).getSurface().toLowerCase(Locale.ENGLISH));
					verbs.add(t);
				}
			}
			if (!verbs.isEmpty()) {
				tense = tense(verbs.get(0), words.get(0));
				boolean perfective = false;
				boolean progressive = false;
				for (int i = 0; i + 1 < verbs.size(); i++) {
					perfective |= HAVE.contains(words.get(i)) && verbs.subList(i + 1, verbs.size()).contains(PennTag.VBN);
					progressive |= BE.contains(words.get(i)) && verbs.get(i + 1) == PennTag.VBG;
				}
				aspect = perfective ? (progressive ? Aspect.PERFECTIVE_PROGRESSIVE : Aspect.PERFECTIVE)
						: (progressive ? Aspect.PROGRESSIVE : Aspect.NONE);
			}
		}
		model.setTense(tense);
		model.setAspect(aspect);
	}

	private static Tense tense(PennTag tag, String word) {
		switch (tag) {
		case MD:
			return WILL.contains(word) ? Tense.FUTURE : Tense.NONE;
		case TO:
			return Tense.INFINITIVE;
		case VBD:
			return Tense.PAST;
		case VBZ:
		case VBP:
			return Tense.PRESENT;
		case VBG:
			return Tense.PRESPART;
		case VBN:
			return Tense.PASTPART;
		default:
			return Tense.UNSPECIFIED;
		}
	}
}
