/*
 * Produces sentence descriptions from token descriptions with a detector chosen by configuration.
 * doInit creates that detector and must succeed before calculateData runs; dispose releases it.
 * After token changes, calculateRegions widens each changed span to the neighbouring sentence
 * bounds. calculateData collects the tokens in each region and passes wrappers to the detector.
 * Each token list it returns becomes an indexed sentence.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.PositionUtils;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.ManagerBackedListValidator;
import edu.mit.story.core.validation.PreferenceStoreBackedPropertyDescriptor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SentenceDefaultFactory extends AbstractDescFactory2<IndexedSentence> {

	//TODO Move this to AbstractFactory
	private ISentenceDetector detector;
	/**
	 * Returns false when no detector ID is configured or the manager cannot create one. init is
	 * called only on a detector that was created.
	 */
	@Override protected boolean doInit(final IStoryModel data) {
		final String id = getConfiguration().get("detector");
		if(id == null) return false;

		detector = ParsingPlugin.getDefault().
			getSentenceDetectorManager().create(id);

		if(detector == null) return false;

		detector.init();
		return true;
	}
	/**
	 * Clearing the field makes a second call do nothing.
	 */
	public void dispose(final IStoryModel model) {
		if(detector != null) detector.dispose();
		detector = null;
	}


	public SentenceDefaultFactory() {
		super(SentenceRep.getInstance(), TokenRep.getInstance());
	}
	
	@Override protected DistinctRegionSet calculateRegions(final StoryChangeEvent event) {
		// Only changes in the token rep are read, so the event must carry a token change.
		final Change change = event.getChange(TokenRep.getInstance());
		final IHasPositionSet<IDesc> changedRegions = change.getChanges(Flag.DESCS);

		final DistinctRegionSet result = new DistinctRegionSet();
		
		final IDescSet tokens = event.provider.getData().getDescriptions(TokenRep.getInstance());
		final IDescSet sents = event.provider.getData().getDescriptions(SentenceRep.getInstance());

		for(final IHasPosition region : changedRegions) {
			// widen each changed region to the surrounding sentence bounds
			int left = PositionUtils.findNextLeftBound(region.getOffset(), sents);
			if(left < 0) left = Math.min(0, tokens.getOffset());
			if(left < 0) left = 0;
			int right = PositionUtils.findNextRightBound(region.getRightOffset(), sents);
			// With no right bound the region runs to the later of the tokens' end and the change's
			// end. For example, ends of 120 and 130 give 130. If that is still negative, the story
			// length is used.
			if(right < 0) right = Math.max(tokens.getRightOffset(), region.getRightOffset());
			if(right < 0) right = event.provider.getLength();
			// Length is right minus left: bounds 40 and 95 give a region of length 55 starting at
			// 40.
			result.add(left, right - left);
		}

		return result;
	}

	@Override protected IHasPositionSet<IndexedSentence> calculateData(final IHasPosition region,
			final IStoryModel model) {
		final IDescSet ds = model.getData().getDescriptions(TokenRep.getInstance()).closedSet(region);
		final List<TokenDesc> tokens = new ArrayList<TokenDesc>(ds.size());
		for(final IDesc d : ds) {
			// Each wrapper exposes only the token string to the detector and keeps its description
			// for mapping results back.
			tokens.add(new TokenDesc(d));
		}
		// The detector returns lists of the same wrappers, so getDesc recovers the original
		// descriptions.
		final List<List<TokenDesc>> lists = detector.detect(tokens);
		
		final IHasPositionSet<IndexedSentence> result = new HasPositionSet<IndexedSentence>();
		
		final List<IDesc> ts = new LinkedList<IDesc>();
		for(final List<TokenDesc> list : lists) {
			ts.clear();

			for(final TokenDesc td : list) {
				ts.add(td.getDesc());
			}

			// Each returned list becomes one sentence over the current story data.
			result.add(new IndexedSentence(new Sentence(ts, model.getData())));
		}

		return result;
	}

	@Override protected IConfigDescriptor createConfigurationDescriptor() {
		return new SentenceFactoryConfigDescriptor();
	}

	public static class SentenceFactoryConfigDescriptor extends ConfigDescriptor {
		private static final long serialVersionUID = 1L;
		public SentenceFactoryConfigDescriptor() {
			IPropertyDescriptor d;

			// The "detector" property is checked against the sentence detector manager and backed
			// by the plugin preference store.
			d = new PreferenceStoreBackedPropertyDescriptor("detector",
					ParsingMessages.FACTORY_PARAM_NAME_SentenceDetector,
					ParsingMessages.FACTORY_PARAM_DESC_SentenceDetector,
					new ManagerBackedListValidator(ParsingPlugin.getDefault().getSentenceDetectorManager()),
					true, "DefaultDetectorID", ParsingPlugin.getDefault().getPreferenceStore());
			put(d.getID(), d);
		}
	}

	/**
	 * getSurface throws, so a detector given these wrappers may read only getToken.
	 */
	protected class TokenDesc implements IBaseToken {
		private final IDesc desc;
		private final String token;
		public TokenDesc(final IDesc desc) {
			this.desc = desc;
			// The description's data must be an IBaseToken. The token string is read once, at
			// construction.
			this.token = ((IBaseToken) desc.getData()).getToken();
		}

		public String getToken() {
			return token;
		}

		public IDesc getDesc() {
			return desc;
		}

		public String getSurface() {
			throw new UnsupportedOperationException();
		}
	}
}
