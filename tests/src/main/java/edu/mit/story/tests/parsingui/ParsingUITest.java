/*
 * Tests drive the parsing commands, helper pages, dialogs and quick fixes against small stories
 * open in the Story Editor. Each check reads the resulting descriptions back from the model by
 * character offset with at, tag and stem. A dialog is answered by a timer queued through
 * ParsingUIHelpers.answer before the command or quick fix that opens it. The command does not
 * return until the modal dialog closes, so the answer must already be waiting. Model changes are
 * awaited with UI.waitFor, and each test's editors are closed afterwards.
 */
package edu.mit.story.tests.parsingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.pos.problems.UntaggedTokenProblem;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.stem.AssignStemChange;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.stem.Stem;
import edu.mit.parsing.core.rep.stem.StemData;
import edu.mit.parsing.core.rep.stem.StemRep;
import edu.mit.parsing.core.rep.stem.problems.MissingPOSTagProblem;
import edu.mit.parsing.core.rep.stem.problems.RedundantStemProblem;
import edu.mit.parsing.core.rep.tag.ITagData;
import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.parsing.ui.controllers.TagDataController;
import edu.mit.parsing.ui.dialogs.POSTagChooserDialog;
import edu.mit.parsing.ui.dialogs.StemSpecificationDialog;
import edu.mit.parsing.ui.dialogs.WordSelectionDialog;
import edu.mit.parsing.ui.handlers.CreateTagDataHandler;
import edu.mit.parsing.ui.helpers.POSMergePage;
import edu.mit.parsing.ui.helpers.SentenceCreatorPage;
import edu.mit.parsing.ui.helpers.SentenceDetailsPage;
import edu.mit.parsing.ui.helpers.TagDataCreatorPage;
import edu.mit.parsing.ui.helpers.TagDataDetailsPage;
import edu.mit.parsing.ui.resolve.resolutions.ChooseTagResolution;
import edu.mit.parsing.ui.resolve.resolutions.ClarifyAttachmentResolution;
import edu.mit.parsing.ui.resolve.resolutions.SpecifyStemResolution;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationModel;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

/** P6-P13: the parsing commands, pages, dialogs and quick fixes on stories open in the Story Editor. */
public class ParsingUITest {

	/**
	 * The offsets the tests use are: "The" 0-3, "cats" 4-8, "sat" 9-12, "It" 14-16. For example,
	 * (4, 8) selects "cats sat" and (4, 12) spans "cats sat. It".
	 */
	static final String TEXT = "The cats sat. It rained.\n";

	@After
	public void close() {
		UI.page().closeAllEditors(false);
	}

	/** The first description of the rep on the characters. */
	static IDesc at(IStoryModel model, IRep rep, int offset, int length) {
		// Only the first description of the rep at exactly this position is returned, or null when
		// there is none.
		IDescSet descs = model.getData().getDescriptions(rep).matchSet(new SimplePosition(offset, length));
		return descs.isEmpty() ? null : descs.first();
	}

	static String tag(IStoryEditor editor, int offset, int length) {
		IDesc tag = at(editor.getStoryModel(), POSRep.getInstance(), offset, length);
		// Gives the tag string, such as "NNS", or null when the word has no POS description.
		return tag == null ? null : ((IPosTag) tag.getData()).getTag().getTagString();
	}

	static IStem stem(IStoryEditor editor, int offset, int length) {
		IDesc stem = at(editor.getStoryModel(), StemRep.getInstance(), offset, length);
		return stem == null ? null : (IStem) stem.getData();
	}

	/** Chooses the tag in the open POS chooser. */
	static void choose(String tagString) {
		ParsingUIHelpers.answer(POSTagChooserDialog.class, shell -> {
			Table table = ParsingUIHelpers.find(shell, Table.class);
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText().startsWith(tagString + " (")) {
					table.setSelection(i);
					// Setting the selection in code fires no SWT event. The listeners are notified
					// here so the dialog sees the chosen row before OK is pressed.
					table.notifyListeners(SWT.Selection, new Event());
					return true;
				}
			return false;
		}, "OK");
	}

	@Test
	public void assignPOSToSelectedWordP7() throws Exception {
		IStoryEditor editor = UI.open("pos.sty", Stories.model(TEXT, POSRep.getInstance()));
		editor.selectAndReveal(4, 4);
		// The answer is queued before the command, because the command opens the chooser and
		// blocks until it closes.
		choose("VB");
		ParsingUIHelpers.run("edu.mit.parsing.ui.command.assignPOS", null);
		UI.waitFor(() -> "VB".equals(tag(editor, 4, 4)));
	}

	@Test
	public void wordPickerOffersTheSelectedWordsOnly() throws Exception {
		IStoryEditor editor = UI.open("words.sty", Stories.model(TEXT, TokenRep.getInstance()));
		editor.selectAndReveal(4, 8);
		// A one-element array lets the lambda record the row count for the assertion after the
		// dialog closes.
		int[] offered = { -1 };
		ParsingUIHelpers.answer(WordSelectionDialog.class, shell -> {
			offered[0] = ParsingUIHelpers.find(shell, Table.class).getItemCount();
			return offered[0] > 0;
		}, "Cancel");
		assertNull(WordSelectionDialog.open(editor));
		// Selecting "cats sat" offers two words. The dialog is cancelled, so open returns null.
		assertEquals(2, offered[0]);
	}

	@Test
	public void chooseTagQuickFixTagsUntaggedWordP7() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, POSRep.getInstance());
		// Removing the POS tag of "cats" makes the build report an untagged-token problem for the
		// quick fix to resolve.
		model.applyChange(this, new RemoveDescriptionsChange(at(model, POSRep.getInstance(), 4, 4)), true);
		choose("NNS");
		IStoryEditor editor = ParsingUIHelpers.fix("untagged.sty", model, UntaggedTokenProblem.ID, ChooseTagResolution.class);
		UI.waitFor(() -> "NNS".equals(tag(editor, 4, 4)));
	}

	@Test
	public void assignStemToSelectedWordP6() throws Exception {
		IStoryEditor editor = UI.open("stem.sty", Stories.model(TEXT, StemRep.getInstance()));
		// "cats" stems to "cat" without any user input.
		assertEquals("cat", stem(editor, 4, 4).getStem());
		// the default stemmer gives WordNet's base form, also of an irregular form
		assertEquals("sit", stem(editor, 9, 3) == null ? null : stem(editor, 9, 3).getStem());
		editor.selectAndReveal(4, 4);
		// The dialog's text field is set to "kitty" before OK is pressed, and the stem command
		// must store it.
		ParsingUIHelpers.answer(StemSpecificationDialog.class, shell -> {
			ParsingUIHelpers.find(shell, Text.class).setText("kitty");
			return true;
		}, "OK");
		ParsingUIHelpers.run("edu.mit.parsing.ui.command.assignStem", null);
		UI.waitFor(() -> stem(editor, 4, 4) != null && "kitty".equals(stem(editor, 4, 4).getStem()));
	}

	@Test
	public void specifyStemQuickFixRemovesRedundantStemP6() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, StemRep.getInstance());
		// The stem is given as "cats", the same as the word, which the build reports as redundant.
		// Pressing "No Stem" must then remove the stem.
		model.applyChange(this, new AssignStemChange(new StemData("cats"), at(model, TokenRep.getInstance(), 4, 4).getID(),
				new Timing("tester", true)), true);
		ParsingUIHelpers.answer(StemSpecificationDialog.class, shell -> true, "No Stem");
		IStoryEditor editor = ParsingUIHelpers.fix("redundant.sty", model, RedundantStemProblem.ID, SpecifyStemResolution.class);
		UI.waitFor(() -> stem(editor, 4, 4) == null);
	}

	@Test
	public void clarifyAttachmentQuickFixGivesStemItsTagP13() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, StemRep.getInstance());
		IDesc old = at(model, StemRep.getInstance(), 4, 4);
		IStem stem = (IStem) old.getData();
		// The stem of "cats" is replaced under the same ID by one with no POS tag. This triggers
		// the missing-tag problem that the clarify-attachment fix must resolve back to NNS.
		model.applyChange(this, new ReplaceDescriptionChange("detach", old,
				new Desc(old.getID(), StemRep.getInstance(), old, new Stem(stem.getWord(), null, "cat"), null)), true);
		IStoryEditor editor = ParsingUIHelpers.fix("detached.sty", model, MissingPOSTagProblem.ID, ClarifyAttachmentResolution.class);
		UI.waitFor(() -> stem(editor, 4, 4) != null && stem(editor, 4, 4).getPOS() != null);
		assertEquals("NNS", ((IPosTag) stem(editor, 4, 4).getPOS().getData()).getTag().getTagString());
	}

	@Test
	public void createMWEFromSelectedTokensP8() throws Exception {
		IStoryEditor editor = UI.open("mwe.sty", Stories.model(TEXT, CollocRep.getInstance()));
		editor.selectAndReveal(4, 8);
		ParsingUIHelpers.run("edu.mit.parsing.ui.command.createMWE", null);
		UI.waitFor(() -> at(editor.getStoryModel(), CollocRep.getInstance(), 4, 8) != null);
		// The expression has to cover two tokens, "cats" and "sat", read from its private tokens
		// field.
		assertEquals(2, ((IDescSet) UI.field(at(editor.getStoryModel(), CollocRep.getInstance(), 4, 8).getData(), "tokens")).size());
	}

	/** A story of the text with tags of the tagset tags.tagset: red and blue. */
	static IMutableStoryModel tagged() throws Exception {
		// The tagset declares two tags, red and blue. Tests pick them by ID.
		Stories.file("tags.tagset", "<TAGSET version=\"1.0.0\" id=\"test.tags\" name=\"Tags\" desc=\"\" target=\"x\" scope=\"segment\">"
				+ "<TAG id=\"red\" name=\"Red\" desc=\"\"/><TAG id=\"blue\" name=\"Blue\" desc=\"\"/></TAGSET>");
		// The tagset manager must register the new file before a tag rep configured with it is
		// added.
		UI.waitFor(() -> ParsingPlugin.getDefault().getTagsetManager().getDescriptor("test.tags") != null);
		IMutableStoryModel model = Stories.model(TEXT);
		IConfiguration config = new Configuration(TagRep.getInstance().getConfigurationDescriptor());
		config.put(TagRep.PARAM_TagsetPath, "/tests/tags.tagset");
		// The tag rep is added with a configuration pointing at that tagset. Without it, the
		// create-tag command has no tags to offer.
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(TagRep.getInstance()), Arrays.asList(config), null), true);
		return model;
	}

	static String tagID(IStoryEditor editor) {
		IDescSet tags = editor.getStoryModel().getData().getDescriptions(TagRep.getInstance());
		return tags.isEmpty() ? null : ((ITagData<?>) tags.first().getData()).getTagID();
	}

	@Test
	public void createAndChangeTagP9() throws Exception {
		IStoryEditor editor = UI.open("tags.sty", tagged());
		editor.selectAndReveal(4, 8);
		ParsingUIHelpers.run("edu.mit.parsing.command.createTag", Map.of(CreateTagDataHandler.PARAM_TagID, "red"));
		UI.waitFor(() -> "red".equals(tagID(editor)));
		// The new tag starts at offset 4, the start of the selection "cats sat".
		assertEquals(4, editor.getStoryModel().getData().getDescriptions(TagRep.getInstance()).first().getOffset());

		TagDataDetailsPage details = (TagDataDetailsPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showDetails",
				TagDataDetailsPage.ID);
		TreeViewer tree = (TreeViewer) UI.field(details, "treeViewer");
		IDesc tag = editor.getStoryModel().getData().getDescriptions(TagRep.getInstance()).first();
		// the tree shows the tag once the page has refreshed
		UI.waitFor(() -> {
			tree.setSelection(new StructuredSelection(tag));
			return !tree.getSelection().isEmpty();
		});
		// The tree's context menu opens with "&Tag", then "&Blue" is chosen. Each menu is shown
		// first so its items exist.
		ParsingUIHelpers.item(ParsingUIHelpers.item(tree.getControl().getMenu(), "&Tag").getMenu(), "&Blue")
				.notifyListeners(SWT.Selection, new Event());
		UI.waitFor(() -> "blue".equals(tagID(editor)));
	}

	@Test
	public void editTagInCreatorPageP9() throws Exception {
		IStoryEditor editor = UI.open("edittag.sty", tagged());
		editor.selectAndReveal(4, 4);
		ParsingUIHelpers.run("edu.mit.parsing.command.createTag", Map.of(CreateTagDataHandler.PARAM_TagID, "red"));
		UI.waitFor(() -> "red".equals(tagID(editor)));
		IDesc red = editor.getStoryModel().getData().getDescriptions(TagRep.getInstance()).first();

		TagDataDetailsPage details = (TagDataDetailsPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showDetails",
				TagDataDetailsPage.ID);
		TreeViewer tree = (TreeViewer) UI.field(details, "treeViewer");
		// the tree shows the tag once the page has refreshed
		UI.waitFor(() -> {
			tree.setSelection(new StructuredSelection(red));
			return !tree.getSelection().isEmpty();
		});
		UI.page().activate(UI.page().findView("edu.mit.story.ui.views.DetailsView"));
		ParsingUIHelpers.run("edu.mit.story.ui.command.edit", null);
		TagDataCreatorPage creator = (TagDataCreatorPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showCreator",
				TagDataCreatorPage.ID);
		TagDataController controller = creator.getController();
		// The creator page must be loaded with the same red tag that was selected in the details
		// view.
		assertEquals(red, controller.getLoaded());
		// Selecting "sat" here makes add() take this second segment.
		editor.selectAndReveal(9, 3);
		controller.add();
		controller.setTagID("blue");
		ParsingUIHelpers.press(creator.getControl(), "Save");
		UI.waitFor(() -> "blue".equals(tagID(editor)));
		IDesc blue = editor.getStoryModel().getData().getDescriptions(TagRep.getInstance()).first();
		assertEquals(red.getID(), blue.getID());
		// Saving an edit keeps the description ID and changes the tag to blue. The tag then holds
		// two segments, "cats" and "sat".
		assertEquals(2, ((ITagData<?>) blue.getData()).getSegments().size());
	}

	@Test
	public void editSentenceBoundsP10() throws Exception {
		IStoryEditor editor = UI.open("sentences.sty", Stories.model(TEXT, SentenceRep.getInstance()));
		SentenceDetailsPage details = (SentenceDetailsPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showDetails",
				SentenceDetailsPage.ID);
		IDesc first = editor.getStoryModel().getData().getDescriptions(SentenceRep.getInstance()).first();
		((TreeViewer) UI.field(details, "treeViewer")).setSelection(new StructuredSelection(first));
		UI.page().activate(UI.page().findView("edu.mit.story.ui.views.DetailsView"));
		ParsingUIHelpers.run("edu.mit.story.ui.command.edit", null);
		SentenceCreatorPage creator = (SentenceCreatorPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showCreator",
				SentenceCreatorPage.ID);
		assertEquals(first, creator.getController().getModel().getLoaded());
		// Net effect of the three boundary moves: the first sentence changes from "The cats sat."
		// to "cats sat. It", which is checked below.
		creator.getController().nextRight();
		creator.getController().previousLeft();
		creator.getController().nextLeft();
		ParsingUIHelpers.press(creator.getControl(), "Save");
		UI.waitFor(() -> Stories.texts(editor.getStoryModel(), SentenceRep.getInstance()).contains("cats sat. It"));
		// The edited sentence at 4-16 keeps the ID of the original first sentence, so an edit
		// replaces rather than adds.
		assertEquals(first.getID(), at(editor.getStoryModel(), SentenceRep.getInstance(), 4, 12).getID());
	}

	@Test
	public void sentenceBoundsKeepOneToken() throws Exception {
		IStoryEditor editor = UI.open("bounds.sty", Stories.model(TEXT, SentenceRep.getInstance()));
		SentenceCreatorPage creator = (SentenceCreatorPage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showCreator",
				SentenceCreatorPage.ID);
		editor.selectAndReveal(0, 3);
		creator.getController().capture();
		creator.getController().nextLeft();
		creator.getController().previousRight();
		// These moves would shrink or grow the span around "The". The model must still hold that
		// one token afterwards.
		creator.getController().previousLeft();
		assertEquals("The", creator.getController().getModel().getText());
		creator.getController().commit();
		UI.waitFor(() -> Stories.texts(editor.getStoryModel(), SentenceRep.getInstance()).contains("The"));
		// Committing adds the sentence and leaves the creator's model cleared.
		assertTrue(creator.getController().getModel().isCleared());
	}

	@Test
	public void posMergePageListsTagsP11() throws Exception {
		IStoryEditor editor = UI.open("merge.sty", Stories.model(TEXT, StemRep.getInstance()));
		POSMergePage page = (POSMergePage) ParsingUIHelpers.showPage("edu.mit.story.ui.commands.showDetails", POSMergePage.ID);
		TreeViewer tree = (TreeViewer) UI.field(page, "treeViewer");
		// Seven rows, one for each token: "The cats sat . It rained .". Row 1 is "cats".
		assertEquals(7, tree.getTree().getItemCount());
		assertTrue(tree.getTree().getItem(1).getText().startsWith("cats NNS"));
		// after a text edit the tags and stems hold the words as they are now
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).replace(4, 0, "fat ");
		UI.waitFor(() -> tree.getTree().getItemCount() == 8 && tree.getTree().getItem(2).getText().startsWith("cats NNS"));
		IBaseWordInfo cats = new DisambiguationModel(at(editor.getStoryModel(), TokenRep.getInstance(), 8, 4),
				editor.getStoryModel()).getModelInfo();
		assertEquals("NNS", cats.getPosTag().getTag().getTagString());
		// The base-word info of the shifted "cats" must still find its NNS tag and its "cat" stem.
		assertEquals("cat", cats.getStem().getStem());
	}

	@Test
	public void preferencePageStoresAKnownTokenizerP12() {
		IPreferenceStore store = ParsingPlugin.getDefault().getPreferenceStore();
		store.setValue("DefaultTokenizerID", "unknown");
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UI.page().getWorkbenchWindow().getShell(),
				"edu.mit.parsing.preferencePage.parsing", null, null);
		// With blocking off, open returns at once, so the test can press the dialog's button
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertNotNull(dialog.getSelectedPage());
		ParsingUIHelpers.press(dialog.getShell(), "Apply and Close");
		// An unknown stored tokenizer ID is replaced with a known one when the page applies.
		assertEquals("edu.stanford.parser.tokenizer.penn", store.getString("DefaultTokenizerID"));
		assertFalse(store.getString("DefaultStemmerID").isEmpty());
	}
}
