/*
 * Produces token descriptions by running a configured ITokenizer over text regions. doInit must
 * succeed first, because it creates the tokenizer that calculateData calls; it looks the tokenizer
 * up by the "tokenizer" configuration value. doCalculateDescriptions widens the request back to
 * its first TEXT region, tokenizes through calculateData, and keeps only tokens overlapping the
 * original range. calculateRegions turns character and text changes into the intervals to
 * retokenize. The nested descriptor declares the tokenizer property.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.story.core.desc.DescSet;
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
import edu.mit.story.core.position.IntervalSet;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRegion;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.validation.ManagerBackedListValidator;
import edu.mit.story.core.validation.PreferenceStoreBackedPropertyDescriptor;

import java.util.List;

/**
 * An IDescriptionFactory which leverages the plugin's {@link ITokenizer} extension.
 */
public class TokenDescFactory
extends AbstractDescFactory2<IndexedToken>
{	
	/**
	 * Set by doInit; calculateData calls it, so init must have returned true first.
	 */
	private ITokenizer fTokenizer;

	public TokenDescFactory()
	{
		super(TokenRep.getInstance(), new IRep []{CharRep.getInstance(), TextRep.getInstance()});
	}

	@Override
	protected boolean doInit(IStoryModel model)
	{
		// A missing configuration entry, or an id the manager cannot create, makes init return
		// false.
		String id = getConfiguration().get("tokenizer");
		if (id == null)
			return false;
		fTokenizer = ParsingPlugin.getDefault().getTokenizerManager().create(id);
		if (fTokenizer == null)
			return false;
		fTokenizer.init();
		return true;
	}

	@Override
	protected IDescSet doCalculateDescriptions(IHasPosition range,
			IStoryModel provider)
	{
		IDescSet result = new DescSet(getRep());
		// A null range or model yields an empty set.
		if (range == null | provider == null)
			return result;
		// Tokenize starting from the first text region in the range
		IDescSet textDescs = provider.getData().getDescriptions(TextRep.getInstance())
				.openSet(range);
		IDesc firstTextDesc = null;
		// Regions whose data is not TextRegion.TEXT are skipped; if the range touches no TEXT
		// region, the result stays empty.
		for (IDesc textDesc : textDescs)
		{
			if (textDesc.getData() == TextRegion.TEXT)
			{
				firstTextDesc = textDesc;
				break;
			}
		}
		if (firstTextDesc == null)
			return result;
		// The new range starts at that region, which can begin before the request, and ends at the
		// original right offset. A request of 10 to 20 with the text region starting at 5 gives
		// offset 5, length 15.
		IHasPosition newRange = new SimplePosition(firstTextDesc.getOffset(),
				range.getRightOffset() - firstTextDesc.getOffset());
		IHasPositionSet<IndexedToken> indexedData = calculateData(newRange, provider);
		if (indexedData == null)
			return result;
		// The widened tokenization is filtered back to tokens overlapping the requested range.
		for (IndexedToken data : indexedData.openSet(range))
		{
			result.add(toDescription(data, provider));
		}
		return result;
	}

	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event)
	{
		Change charChange = event.getChange(CharRep.getInstance());
		Change textChange = event.getChange(TextRep.getInstance());
		IHasPositionSet<IDesc> charRegions = charChange == null ? null :
			charChange.getChanges(Flag.DESCS);
		IHasPositionSet<IDesc> textRegions = textChange == null ? null :
			textChange.getChanges(Flag.DESCS);
		IntervalSet result = null;
		if (charRegions != null)
		{
			// Each changed character span that touches a TEXT region is added, together with the
			// combined extent of the token descriptions closedSet finds in it.
			for (IHasPosition changedRegion : charRegions)
			{
				IDescSet textDescs = event.provider.getData()
						.getDescriptions(TextRep.getInstance()).closedSet(
								changedRegion);
				IDescSet tokenDescs = event.provider.getData()
						.getDescriptions(TokenRep.getInstance());
				for (IDesc textDesc : textDescs)
				{
					if (textDesc.getData() != TextRegion.TEXT)
						continue;
					if (result == null)
						result = new IntervalSet();
					result.add(changedRegion);
					IDescSet tokenSubset = tokenDescs
							.closedSet(changedRegion);
					if (tokenSubset.isEmpty())
						continue;
					result.add(new SimplePosition((IHasPosition) tokenSubset));
				}
			}
		}
		if (textRegions != null)
		{
			for (IHasPosition changedRegion : textRegions)
			{
				IDescSet textSet = event.provider.getData()
						.getDescriptions(TextRep.getInstance());
				IDescSet tokenSet = event.provider.getData()
						.getDescriptions(TokenRep.getInstance());
				// A changed text region is queued when it is TEXT, or when tokens still overlap it
				// even though it is not TEXT.
				for (IDesc textDesc : textSet.openSet(changedRegion))
				{
					if (textDesc.getData() == TextRegion.TEXT
							|| !tokenSet.openSet(textDesc).isEmpty())
					{
						if (result == null)
							result = new IntervalSet();
						result.add(textDesc);
					}
				}
			}
		}
		// Null when no change touched text or tokens.
		return result;
	}

	@Override
	protected IHasPositionSet<IndexedToken> calculateData(IHasPosition region,
			IStoryModel provider)
	{
		IHasPositionSet<IndexedToken> result =
			new HasPositionSet<IndexedToken>();
		// The tokenizer gets the absolute start, so its tokens need no shifting, and the character
		// after the region, so that the last token knows whether a break follows it.
		List<IndexedToken> words = fTokenizer.tokenize(region.getOffset(), TextRep.getText(
				new SimplePosition(region.getOffset(), region.getLength() + 1), provider.getData()));
		for (IndexedToken word : words)
		{
			// Tokens ending at or before the region start are skipped, and the first token
			// starting at or past the right end stops the loop, so tokens are expected in offset
			// order. For region 10 to 20, a token at 8 to 10 is skipped, and one at 20 to 23 ends
			// the loop.
			if (word.getRightOffset() <= region.getOffset())
				continue;
			if (region.getRightOffset() <= word.getOffset())
				break;
			result.add(word);
		}
		return result;
	}

	@Override
	protected IConfigDescriptor createConfigurationDescriptor()
	{
		return new TokenFactoryConfigDescriptor(getID(), getName(),
				getDescription());
	}

	public static class TokenFactoryConfigDescriptor extends
			ConfigDescriptor
	{
		private static final long serialVersionUID = 1L;

		public TokenFactoryConfigDescriptor(
				String id,
				String name,
				String desc)
		{
			// Runs the no-argument constructor first, so the tokenizer property is registered
			// before id, name and description are set.
			this();
			setID(id);
			setName(name);
			setDescription(desc);
		}

		public TokenFactoryConfigDescriptor()
		{
			super();
			// The tokenizer property is checked against the tokenizer manager's entries and is
			// backed by the plugin's preference store.
			IPropertyDescriptor d = new PreferenceStoreBackedPropertyDescriptor(
					"tokenizer", ParsingMessages.FACTORY_PARAM_NAME_Tokenizer,
					ParsingMessages.FACTORY_PARAM_DESC_Tokenizer,
					new ManagerBackedListValidator(
							ParsingPlugin.getDefault().getTokenizerManager()),
					true, "DefaultTokenizerID", ParsingPlugin.getDefault()
							.getPreferenceStore());
			put(d.getID(), d);
		}
	}
}
