/*
 * Builds parse descriptions. doInit creates and initializes the parser named by the "parser"
 * setting, calculateRegions widens each story change to whole sentences, and calculateData parses
 * every sentence in such a region into one tree. The parser field is shared by these steps, so
 * calculateData depends on doInit having returned true, and dispose releases the parser.
 * IndexedTree places each tree at the span of its tokens and compares labels, shape and leaf
 * tokens to decide whether a tree already in the story can be kept.
 */
package edu.mit.parsing.core.rep.parse;

import edu.mit.parsing.core.ParsingMessages;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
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

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Parses the tokens of each sentence with the configured {@link IParser}.
 */
public class ParseDefaultFactory extends AbstractDescFactory2<ParseDefaultFactory.IndexedTree> {

	/**
	 * Set by doInit and cleared by dispose; one instance serves every sentence parsed.
	 */
	private IParser parser;

	public ParseDefaultFactory() {
		super(ParseRep.getInstance(), TokenRep.getInstance(), SentenceRep.getInstance());
	}

	/**
	 * Returns false when no parser id is configured or the manager cannot create one.
	 */
	@Override
	protected boolean doInit(final IStoryModel model) {
		final String id = getConfiguration().get("parser");
		if (id == null)
			return false;
		parser = ParsingPlugin.getDefault().getParserManager().create(id);
		if (parser == null)
			return false;
		parser.init();
		return true;
	}

	@Override
	public void dispose(final IStoryModel model) {
		super.dispose(model);
		if (parser != null)
			parser.dispose();
		// Cleared after disposal so that a later dispose call does not dispose the same parser
		// again.
		parser = null;
	}

	/**
	 * The sentences around the changed tokens and sentences, which are parsed again whole.
	 */
	@Override
	protected DistinctRegionSet calculateRegions(final StoryChangeEvent event) {
		return SentenceRep.calculateSentenceRegions(event);
	}

	@Override
	protected IHasPositionSet<IndexedTree> calculateData(final IHasPosition region, final IStoryModel model) {
		final IHasPositionSet<IndexedTree> result = new HasPositionSet<IndexedTree>();
		// Each sentence that openSet finds over the region is parsed on its own.
		for (final IDesc sent : model.getData().getDescriptions(SentenceRep.getInstance()).openSet(region)) {
			try {
				// The sentence's tokens are copied into a list, and their order is the order of
				// the leaves the parser returns.
				final ITree tree = parser.parse(new ArrayList<IDesc>(((ISentence) sent.getData()).getTokens()));
				result.add(new IndexedTree(tree));
			} catch (final RuntimeException e) {
				// A parser failure drops only this sentence: it gets no tree in the result, and a
				// warning with its offset is logged.
				ParsingPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, ParsingPlugin.ID,
						"Cannot parse the sentence at " + sent.getOffset(), e));
			}
		}
		return result;
	}

	@Override
	protected IConfigDescriptor createConfigurationDescriptor() {
		return new ParseFactoryConfigDescriptor();
	}

	public static class ParseFactoryConfigDescriptor extends ConfigDescriptor {
		private static final long serialVersionUID = 1L;

		/**
		 * Values are checked against the parser manager; the default comes from the preference
		 * "DefaultParserID".
		 */
		public ParseFactoryConfigDescriptor() {
			// The property id "parser" is the key that doInit reads from the configuration.
			final IPropertyDescriptor d = new PreferenceStoreBackedPropertyDescriptor("parser",
					ParsingMessages.FACTORY_PARAM_NAME_Parser,
					ParsingMessages.FACTORY_PARAM_DESC_Parser,
					new ManagerBackedListValidator(ParsingPlugin.getDefault().getParserManager()),
					true, "DefaultParserID", ParsingPlugin.getDefault().getPreferenceStore());
			put(d.getID(), d);
		}
	}

	/**
	 * A tree at the position of its tokens. A tree already in the story stays when it has the same
	 * labels and shape over the same tokens.
	 */
	public static class IndexedTree extends IndexedData<ITree> {
		private static final long serialVersionUID = 1L;

		public IndexedTree(final ITree tree) {
			// The position comes from the tree itself; for a Tree it is the span of its tokens.
			super(tree.calculatePosition(), tree);
		}

		@Override
		public boolean dataEqual(final Object data) {
			return data instanceof ITree && same(getData(), (ITree) data);
		}

		/**
		 * This is a recursive structural match. Labels must be equal, each leaf must hold the same
		 * token description object (compared with ==, not by id), and child counts must be equal,
		 * with each pair of children matching in order. For example, (NP (NNP John 12)) and (NP
		 * (NN John 12)) differ at the inner label, so the stored tree is not kept.
		 */
		private static boolean same(final ITree one, final ITree two) {
			if (!one.getLabel().equals(two.getLabel()) || one.getToken() != two.getToken()
					|| one.getChildren().size() != two.getChildren().size())
				return false;
			for (int i = 0; i < one.getChildren().size(); i++)
				if (!same(one.getChildren().get(i), two.getChildren().get(i)))
					return false;
			return true;
		}
	}
}
