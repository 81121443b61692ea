package edu.mit.wordnet.core.rep.sense;

import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.SenseKey;
import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.evidence.ContextEvidence;
import edu.mit.wordnet.core.rep.sense.evidence.EvidenceType;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describes the WordNet sense of words, tokens or multi-word expressions; a sense lies at the
 * position of its word. A sense is written as the ids of the word, its part-of-speech and its
 * stem descriptions (empty if none), the sense key (empty for no sense) and the type of evidence
 * (empty if none): "12 40 41 dog%1:05:00:: MONOSEM".
 */
public class SenseRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.wordnet.sense";

	private static IRep fInstance = null;

	/**
	 * Looked up once from the rep manager by id and cached for later calls.
	 */
	static public IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public SenseRep() {
		super(ISense.class, 1);
	}

	/**
	 * Senses refer to their words and to the part-of-speech and stem descriptions of the words.
	 */
	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(TokenRep.getInstance());
		container.add(CollocRep.getInstance());
		container.add(POSRep.getInstance());
		container.add(StemRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		ISense sense = (ISense) data;
		return BlockMapper.SPACE.serialize(Arrays.asList(Long.toString(sense.getWord().getID()),
				toID(sense.getPOSDesc()), toID(sense.getStemDesc()),
				sense.getSense() == null ? "" : sense.getSense().getSenseKey().toString(),
				sense.getEvidence() == null ? "" : sense.getEvidence().getType().name()));
	}

	private static String toID(IDesc desc) {
		return desc == null ? "" : Long.toString(desc.getID());
	}

	/**
	 * Returns null when the word is not in the story; descriptions the story lacks and a sense
	 * key WordNet lacks are left out.
	 */
	@Override
	public Sense reconstitute(IHasPosition position, String dataStr, IStoryModel model) {
		List<String> fields = new ArrayList<String>(BlockMapper.SPACE.reconstitute(dataStr.trim()));
		if (fields.size() < 3)
			return null;
		while (fields.size() < 5)
			fields.add("");
		IStoryData data = model.getData();
		IDesc word = data.getDescription(Long.parseLong(fields.get(0)));
		if (word == null)
			return null;
		IDesc pos = fields.get(1).isEmpty() ? null : data.getDescription(Long.parseLong(fields.get(1)));
		IDesc stem = fields.get(2).isEmpty() ? null : data.getDescription(Long.parseLong(fields.get(2)));
		IWord sense = fields.get(3).isEmpty() ? null : WordnetUtils.getDictionary().getWord(new SenseKey(fields.get(3)));
		IEvidence evidence = null;
		if (fields.get(4).equals(EvidenceType.CONTEXT.name()))
			evidence = new ContextEvidence(new ArrayList<>());
		else if (!fields.get(4).isEmpty())
			evidence = EvidenceType.valueOf(fields.get(4));
		return new Sense(word, pos, stem, sense, evidence);
	}
}
