package edu.mit.wordnet.core.rep.sense.disambiguation;

import edu.mit.jwi.item.IWord;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.parsing.core.util.WordInfo;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.evidence.ContextEvidence;
import edu.mit.wordnet.core.rep.sense.evidence.EvidenceType;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ways senses are suggested to the user.
 */
public enum DisambiguationMethod implements IHasName, IHasDescription {

	MONOSEMOUS("Monosemous Words", "Suggests the sense of a word that has only one"),

	CONTEXT_OVERLAP("Context Overlap",
			"Suggests the senses whose synonyms and gloss share the most words with the sentences around the word");

	private final String name;
	private final String desc;

	DisambiguationMethod(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	/**
	 * The evidence the method finds for each of the senses of the word, in their order; null where
	 * it finds none.
	 */
	public IEvidence[] findEvidence(List<IWord> senses, IDisambiguationModel model) {
		IEvidence[] result = new IEvidence[senses.size()];
		if (this == MONOSEMOUS) {
			if (senses.size() == 1)
				result[0] = EvidenceType.MONOSEM;
			return result;
		}
		Set<String> context = getContextWords(model);
		int best = 1;
		for (int i = 0; i < result.length; i++) {
			ContextEvidence evidence = ContextEvidence.find(senses.get(i).getSynset(), context);
			if (evidence != null && evidence.size() >= best) {
				best = evidence.size();
				result[i] = evidence;
			}
		}
		// only the senses with the most overlaps are kept
		for (int i = 0; i < result.length; i++)
			if (result[i] != null && ((ContextEvidence) result[i]).size() < best)
				result[i] = null;
		return result;
	}

	/**
	 * The words of the open classes in the sentences around the word, other than the word itself,
	 * in lower case: their surface forms and stems.
	 */
	protected static Set<String> getContextWords(IDisambiguationModel model) {
		IDescSet own = Colloc.getWordTokens(model.getWordDesc());
		Set<String> result = new HashSet<String>();
		for (ISentence sentence : model.getContext())
			for (IDesc token : sentence.getTokens()) {
				if (own.contains(token))
					continue;
				IBaseWordInfo info = WordInfo.extract(token, model.getStoryModel());
				if (WordnetUtils.getPOS(info.getPosTag()) != null) {
					result.add(info.getBaseToken().getSurface().toLowerCase());
					result.add(info.getBaseForm().toLowerCase());
				}
			}
		return result;
	}
}
