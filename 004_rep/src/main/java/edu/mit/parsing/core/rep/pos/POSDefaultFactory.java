/*
 * Builds part-of-speech descriptions. doInit creates and initializes the tagger named by the
 * "tagger" setting, calculateRegions widens each change to whole sentences, and calculateData
 * sends each sentence's token forms to the tagger and turns the returned strings into tags. The
 * tagger field is shared, so calculateData depends on doInit having returned true, and dispose
 * releases it. IndexedPosTag places each tag at its word and decides whether a tag already in the
 * story is kept.
 */
package edu.mit.parsing.core.rep.pos;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.ManagerBackedListValidator;
import edu.mit.story.core.validation.PreferenceStoreBackedPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags the tokens of each sentence with the configured {@link IPOSTagger}.
 */
public class POSDefaultFactory extends AbstractDescFactory2<POSDefaultFactory.IndexedPosTag> {

	private IPOSTagger tagger;

	public POSDefaultFactory() {
		super(POSRep.getInstance(), TokenRep.getInstance(), SentenceRep.getInstance());
	}

	/**
	 * Returns false when no tagger id is configured or the manager cannot create one.
	 */
	@Override
	protected boolean doInit(final IStoryModel model) {
		final String id = getConfiguration().get("tagger");
		if (id == null)
			return false;
		tagger = ParsingPlugin.getDefault().getTaggerManager().create(id);
		if (tagger == null)
			return false;
		tagger.init();
		return true;
	}

	@Override
	public void dispose(final IStoryModel model) {
		super.dispose(model);
		if (tagger != null)
			tagger.dispose();
		// Cleared after disposal so that a later dispose call does not release the same tagger
		// twice.
		tagger = null;
	}

	/**
	 * The sentences around the changed tokens and sentences, which are tagged again whole.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(final StoryChangeEvent event) {
		return SentenceRep.calculateSentenceRegions(event);
	}

	@Override
	protected IHasPositionSet<IndexedPosTag> calculateData(final IHasPosition region, final IStoryModel model) {
		final IHasPositionSet<IndexedPosTag> result = new HasPositionSet<IndexedPosTag>();
		for (final IDesc sent : model.getData().getDescriptions(SentenceRep.getInstance()).openSet(region)) {
			// Tokens are listed in sentence order so that the i-th returned tag goes back to the
			// i-th token.
			final List<IDesc> tokens = new ArrayList<IDesc>(((ISentence) sent.getData()).getTokens());
			final List<String> words = new ArrayList<String>(tokens.size());
			for (final IDesc token : tokens)
				words.add(((IBaseToken) token.getData()).getToken());
			final List<String> tags = tagger.tag(words);
			// Only as many tokens as there are tags are paired. With 5 tokens and 4 tags, tokens 0
			// to 3 are tagged and the last token gets none; any extra tags are ignored.
			for (int i = 0; i < tokens.size() && i < tags.size(); i++) {
				final IDesc token = tokens.get(i);
				// Tags from the tagger are never marked auxiliary; PennTag.fromTagString turns the
				// string into a tag.
				result.add(new IndexedPosTag(new PosTag(token, PennTag.fromTagString(tags.get(i)), false)));
			}
		}
		return result;
	}

	@Override
	protected IConfigDescriptor createConfigurationDescriptor() {
		return new POSFactoryConfigDescriptor();
	}

	public static class POSFactoryConfigDescriptor extends ConfigDescriptor {
		private static final long serialVersionUID = 1L;

		/**
		 * Values are checked against the tagger manager; the default comes from the preference
		 * "DefaultTaggerID".
		 */
		public POSFactoryConfigDescriptor() {
			// The property id "tagger" is the key that doInit reads from the configuration.
			final IPropertyDescriptor d = new PreferenceStoreBackedPropertyDescriptor("tagger",
					ParsingMessages.FACTORY_PARAM_NAME_Tagger,
					ParsingMessages.FACTORY_PARAM_DESC_Tagger,
					new ManagerBackedListValidator(ParsingPlugin.getDefault().getTaggerManager()),
					true, "DefaultTaggerID", ParsingPlugin.getDefault().getPreferenceStore());
			put(d.getID(), d);
		}
	}

	/**
	 * A tag at the position of its word. A tag already in the story stays when it gives the same
	 * word the same value.
	 */
	public static class IndexedPosTag extends IndexedData<IPosTag> {
		private static final long serialVersionUID = 1L;

		public IndexedPosTag(final IPosTag tag) {
			// The word's description serves as the tag's position.
			super(tag.getWord(), tag);
		}

		@Override
		public boolean dataEqual(final Object data) {
			if (!(data instanceof IPosTag))
				return false;
			final IPosTag other = (IPosTag) data;
			// The word is matched by id, not by identity, so a stored tag whose word is a
			// different description object with the same id still counts as equal and stays.
			return getData().getTag() == other.getTag() && getData().isAuxiliary() == other.isAuxiliary()
					&& getData().getWord().getID() == other.getWord().getID();
		}
	}
}
