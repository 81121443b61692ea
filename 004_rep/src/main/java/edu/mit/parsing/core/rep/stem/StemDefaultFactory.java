package edu.mit.parsing.core.rep.stem;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.IntervalSet;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.ManagerBackedListValidator;
import edu.mit.story.core.validation.PreferenceStoreBackedPropertyDescriptor;

import java.util.Locale;

/**
 * Stems the words whose part of speech takes a stem ({@link StemRep#isStemmable}) with the
 * configured {@link IStemmer}. A word that is its own stem gets none.
 */
public class StemDefaultFactory extends AbstractDescFactory2<StemDefaultFactory.IndexedStem> {

	private IStemmer stemmer;

	public StemDefaultFactory() {
		super(StemRep.getInstance(), POSRep.getInstance());
	}

	/**
	 * Returns false when no stemmer id is configured or the manager cannot create one.
	 */
	@Override
	protected boolean doInit(final IStoryModel model) {
		final String id = getConfiguration().get("stemmer");
		if (id == null)
			return false;
		stemmer = ParsingPlugin.getDefault().getStemmerManager().create(id);
		if (stemmer == null)
			return false;
		stemmer.init();
		return true;
	}

	@Override
	public void dispose(final IStoryModel model) {
		super.dispose(model);
		if (stemmer != null)
			stemmer.dispose();
		stemmer = null;
	}

	/**
	 * The words whose tags changed.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(final StoryChangeEvent event) {
		return new IntervalSet(event.getChange(POSRep.getInstance()).getChanges(Flag.DESCS));
	}

	@Override
	protected IHasPositionSet<IndexedStem> calculateData(final IHasPosition region, final IStoryModel model) {
		final IHasPositionSet<IndexedStem> result = new HasPositionSet<IndexedStem>();
		for (final IDesc posDesc : model.getData().getDescriptions(POSRep.getInstance()).openSet(region)) {
			final IPosTag pos = (IPosTag) posDesc.getData();
			if (!StemRep.isStemmable(pos))
				continue;
			final String surface = ((IBaseToken) pos.getWord().getData()).getSurface();
			final String stem = stemmer.stem(surface, pos.getTag());
			if (!stem.equals(surface.toLowerCase(Locale.ENGLISH)))
				result.add(new IndexedStem(new Stem(pos.getWord(), posDesc, stem)));
		}
		return result;
	}

	@Override
	protected IConfigDescriptor createConfigurationDescriptor() {
		return new StemFactoryConfigDescriptor();
	}

	public static class StemFactoryConfigDescriptor extends ConfigDescriptor {
		private static final long serialVersionUID = 1L;

		/**
		 * Values are checked against the stemmer manager; the default comes from the preference
		 * "DefaultStemmerID".
		 */
		public StemFactoryConfigDescriptor() {
			final IPropertyDescriptor d = new PreferenceStoreBackedPropertyDescriptor("stemmer",
					ParsingMessages.FACTORY_PARAM_NAME_Stemmer,
					ParsingMessages.FACTORY_PARAM_DESC_Stemmer,
					new ManagerBackedListValidator(ParsingPlugin.getDefault().getStemmerManager()),
					true, "DefaultStemmerID", ParsingPlugin.getDefault().getPreferenceStore());
			put(d.getID(), d);
		}
	}

	/**
	 * A stem at the position of its word. A stem already in the story stays when it gives the same
	 * word the same stem with the same tag.
	 */
	public static class IndexedStem extends IndexedData<IStem> {
		private static final long serialVersionUID = 1L;

		public IndexedStem(final IStem stem) {
			super(stem.getWord(), stem);
		}

		@Override
		public boolean dataEqual(final Object data) {
			if (!(data instanceof IStem))
				return false;
			final IStem other = (IStem) data;
			return getData().getStem().equals(other.getStem()) && getData().getWord() == other.getWord()
					&& getData().getPOS() == other.getPOS();
		}
	}
}
