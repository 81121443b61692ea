/*
 * Checks the parsing layer end to end: tokens, sentences, part-of-speech tags and parse trees are
 * built through Stories.model from one two-sentence text. Tagger and parser choices reach the
 * factories as a map from rep to one option, built by factory. Further tests edit the character
 * description and check that tokens follow, run the base model change, remove descriptions so the
 * coverage and tagging rules report problems, and load a tagset file through the plugin's tagset
 * manager.
 */
package edu.mit.story.tests.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.mit.parsing.core.IStanfordIDs;
import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.rules.InjectivePOSTaggingRule;
import edu.mit.parsing.core.rep.sentence.GenerateBaseModelChange;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.token.TokenCoverageRule;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.CascadingModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** P1-P5 and the parsing rules, through the default factories and the Stanford algorithms. */
public class ParsingTest {

	/**
	 * Thirteen tokens in two sentences; "John" starts at offset 24 and "cat" at offset 4.
	 */
	static final String TEXT = "The cat sat on the mat. John gave Mary a book.\n";

	static Map<IRep, Map<String, String>> factory(IRep rep, String key, String value) {
		// One option for one rep, the shape the factories read their settings from.
		return Collections.singletonMap(rep, Collections.singletonMap(key, value));
	}

	/** Rules give null or an empty set when there is no problem. */
	static boolean none(IHasPositionSet<IStoryProblem> problems) {
		return problems == null || problems.isEmpty();
	}

	@Test
	public void tokensFollowTheText() {
		IMutableStoryModel model = Stories.model(TEXT, TokenRep.getInstance());
		assertEquals(Arrays.asList("The", "cat", "sat", "on", "the", "mat", ".", "John", "gave", "Mary", "a", "book", "."),
				Stories.texts(model, TokenRep.getInstance()));
		IDesc chars = model.getData().getDescriptions(CharRep.getInstance()).first();
		// "John" sits at offset 24 with length 4, found by matching that exact span.
		IDesc john = model.getData().getDescriptions(TokenRep.getInstance()).matchSet(new SimplePosition(24, 4)).first();
		String text = TEXT + "It rained.\n";
		SimplePosition all = new SimplePosition(0, text.length());
		// A replacement character description under the same ID, covering the whole longer text.
		IDesc edited = new Desc(chars.getID(), CharRep.getInstance(), all, CharRep.getInstance().reconstitute(all, text, null), null);
		model.applyChange(this, new CascadingModelChange(new ReplaceDescriptionChange("edit", chars, edited)), true);
		// The appended "It rained." adds three tokens, giving 16.
		assertEquals(16, model.getData().getDescriptions(TokenRep.getInstance()).size());
		// Tokens whose text did not change keep their descriptions and IDs.
		assertEquals(john, model.getData().getDescription(john.getID()));
	}

	@Test
	public void sentencesSplitTheTokens() {
		IMutableStoryModel model = Stories.model(TEXT, SentenceRep.getInstance());
		assertEquals(Arrays.asList("The cat sat on the mat.", "John gave Mary a book."), Stories.texts(model, SentenceRep.getInstance()));
	}

	@Test
	public void bothTaggersTag() {
		for (String tagger : new String[] { IStanfordIDs.TAGGER_Bidirectional, IStanfordIDs.TAGGER_LeftThree }) {
			IMutableStoryModel model = Stories.model(TEXT, factory(POSRep.getInstance(), "tagger", tagger), POSRep.getInstance());
			List<String> tags = new ArrayList<String>();
			for (IDesc d : model.getData().getDescriptions(POSRep.getInstance()))
				tags.add(((IPosTag) d.getData()).getTag().getTagString());
			// The tagger name is the assertion message, so a failure tells which tagger disagreed.
			assertEquals(tagger, Arrays.asList("DT", "NN", "VBD", "IN", "DT", "NN", ".", "NNP", "VBD", "NNP", "DT", "NN", "."), tags);
		}
	}

	@Test
	public void allFourParsersParse() {
		for (String parser : new String[] { IStanfordIDs.PARSER_EnglishPCFG, IStanfordIDs.PARSER_EnglishFactored,
				IStanfordIDs.PARSER_WSJPCFG, IStanfordIDs.PARSER_WSJFactored }) {
			IMutableStoryModel model = Stories.model(TEXT, factory(ParseRep.getInstance(), "parser", parser), ParseRep.getInstance());
			// One parse per sentence.
			assertEquals(parser, 2, model.getData().getDescriptions(ParseRep.getInstance()).size());
			ITree tree = (ITree) model.getData().getDescriptions(ParseRep.getInstance()).first().getData();
			// The first sentence's tree has seven leaves, the full stop included, and leaf 1 maps
			// back to "cat".
			assertEquals(parser, 7, tree.getLeaves().size());
			assertEquals(parser, "cat", TextRep.getText(tree.getLeaves().get(1).getToken(), model.getData()));
		}
	}

	@Test
	public void baseModelAddsTextTokensAndSentences() {
		IMutableStoryModel model = Stories.model(TEXT);
		model.applyChange(this, new GenerateBaseModelChange(), true);
		assertTrue(model.supportsAll(Arrays.asList(TextRep.getInstance(), TokenRep.getInstance(), SentenceRep.getInstance())));
		assertEquals(2, model.getData().getDescriptions(SentenceRep.getInstance()).size());
	}

	@Test
	public void rulesFindUncoveredAndUntaggedTokens() {
		IMutableStoryModel model = Stories.model(TEXT, POSRep.getInstance());
		// An untouched model gives no problem from either rule.
		assertTrue(none(new TokenCoverageRule().build(model)));
		assertTrue(none(new InjectivePOSTaggingRule().build(model)));
		IDesc cat = model.getData().getDescriptions(TokenRep.getInstance()).matchSet(new SimplePosition(4, 3)).first();
		IDesc catTag = model.getData().getDescriptions(POSRep.getInstance()).matchSet(cat).first();
		model.applyChange(this, new RemoveDescriptionsChange(catTag), true);
		// Removing the tag of "cat" leaves a token without a tag, reported at its offset 4.
		assertEquals(4, new InjectivePOSTaggingRule().build(model).first().getOffset());
		model.applyChange(this, new RemoveDescriptionsChange(cat), true);
		// Removing the token itself leaves its characters uncovered, reported at the same offset.
		assertEquals(4, new TokenCoverageRule().build(model).first().getOffset());
	}

	@Test
	public void tagsetFilesAreManaged() throws Exception {
		Stories.file("colours.tagset", "<TAGSET version=\"1.0.0\" id=\"test.colours\" name=\"Colours\" desc=\"Colour tags\" target=\"edu.mit.parsing.token\" scope=\"token\">"
				+ "<TAG id=\"red\" name=\"Red\" desc=\"Red things\"/><TAG id=\"blue\" name=\"Blue\" desc=\"Blue things\"/></TAGSET>");
		// The manager picks the file up asynchronously, so its descriptor is waited for.
		UI.waitFor(() -> ParsingPlugin.getDefault().getTagsetManager().getDescriptor("test.colours") != null);
		// The upper-case ID still finds the "test.colours" tagset, which has two tags.
		ITagset tags = ParsingPlugin.getDefault().getTagsetManager().create("TEST.COLOURS");
		assertNotNull(tags);
		assertEquals(2, tags.size());
		assertFalse(ParsingPlugin.getDefault().getTagsetManager().getDescriptors().isEmpty());
	}
}
