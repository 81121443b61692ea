/*
 * Exercises the WordNet sense-disambiguation features against the dictionary from WordnetUtils.
 * Most tests build a two-sentence model of TEXT with sentence and sense reps, find tokens by
 * character offset through token, and preassign senses with disambiguate, then read SenseRep
 * descriptions back from the model. UI tests open editors, dialogs and views on the current
 * display, reach into their widgets and wait for results that arrive later. The plain tests check
 * the stemmer, the ID validators, the presentation orders and the frequency comparator. Every
 * editor is closed unsaved after each test.
 */
package edu.mit.story.tests.wordnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.Pointer;
import edu.mit.jwi.item.SenseKey;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.viewers.ListViewerComponent;
import edu.mit.story.ui.widgets.InputIDNumberGroup;
import edu.mit.story.ui.widgets.NewPathSpecificationGroup;
import edu.mit.story.ui.widgets.PathSpecificationGroup;
import edu.mit.story.ui.wizards.page.ImportStoryPage;
import edu.mit.wordnet.core.WordnetStemmer;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.SenseAssignment;
import edu.mit.wordnet.core.rep.sense.SenseRep;
import edu.mit.wordnet.core.rep.sense.changes.DisambiguationChange;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationMethod;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.PresentationOrder;
import edu.mit.wordnet.core.rep.sense.evidence.EvidenceType;
import edu.mit.wordnet.core.rep.sense.evidence.IContextEvidence;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;
import edu.mit.wordnet.core.util.old.FrequencyComparator;
import edu.mit.wordnet.core.validation.SubjectIDValidator;
import edu.mit.wordnet.core.validation.TaskIDValidator;
import edu.mit.wordnet.ui.content.SenseContentProvider;
import edu.mit.wordnet.ui.dialogs.WordSearchComponent;
import edu.mit.wordnet.ui.label.SenseLabelProvider;
import edu.mit.wordnet.ui.views.SynsetHierarchyViewPart;
import edu.mit.wordnet.ui.wizards.ExportWSDDataWizard;
import edu.mit.wordnet.ui.wizards.NewWSDSubjectFileWizard;
import edu.mit.wordnet.ui.wizards.WSDWizardDialog;
import edu.mit.wordnet.ui.wizards.pages.DisambiguationPage;
import edu.mit.wordnet.ui.wizards.pages.WSDPresentationOrderPage;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Test;

/** W1-W9: the WSD wizard, the file wizards, the hover, the synset view, the word search, the sense tree and the public calls. */
public class WordnetTest {

	/**
	 * Offsets used below: dog 4, barked 8, cat 22, walked 33, dog 44, park 55; the period after
	 * cat splits the text into the two sentences that later tests count.
	 */
	static final String TEXT = "The dog barked at the cat. A man walked his dog in the park.\n";

	@After
	public void close() {
		UI.page().closeAllEditors(false);
	}

	/**
	 * Called anew in each test instead of kept in a field, so senses assigned by one test are not
	 * seen by another.
	 */
	static IMutableStoryModel model() {
		return Stories.model(TEXT, SentenceRep.getInstance(), SenseRep.getInstance());
	}

	static IDesc token(IStoryModel model, int offset) {
		// Takes the first token description that openSet returns for the one-character span
		// starting at offset.
		return model.getData().getDescriptions(TokenRep.getInstance()).openSet(new SimplePosition(offset, 1)).first();
	}

	/** Gives the word at the offset its sense of the given key through the wizard's change. */
	static void disambiguate(IMutableStoryModel model, int offset, String senseKey) {
		IDisambiguationModel m = new DisambiguationModel(token(model, offset), model);
		// The choice list is cleared, so the model carries only the one assignment built from the
		// sense key, whose second argument is null.
		m.setChoices(Collections.emptyList());
		m.setChoice(new SenseAssignment(word(senseKey), null));
		model.applyChange(null, new DisambiguationChange(m), true);
	}

	/**
	 * Resolves a WordNet sense key string such as dog%1:05:00:: to its word in the shared
	 * dictionary.
	 */
	static IWord word(String senseKey) {
		return WordnetUtils.getDictionary().getWord(new SenseKey(senseKey));
	}

	static WSDWizardDialog wsdDialog() {
		// The dialog opened by the disambiguate command is found by scanning the current display's
		// shells for one whose data is a WSDWizardDialog; returns null when no such dialog is
		// open.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.getData() instanceof WSDWizardDialog)
				return (WSDWizardDialog) shell.getData();
		return null;
	}

	@Test
	public void w1WizardDisambiguatesTheCheckedWordsInTheChosenOrder() throws Exception {
		IStoryEditor editor = UI.open("wsd.sty", model());
		// Runs the disambiguate command with the wsd.sty editor open; wsdDialog then fetches the
		// dialog it opened.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("edu.mit.wordnet.ui.commands.disambiguate", null);
		WSDWizardDialog dialog = wsdDialog();
		WSDPresentationOrderPage first = (WSDPresentationOrderPage) dialog.getCurrentPage();
		List<IDisambiguationModel> models = (List<IDisambiguationModel>) UI.field(first, "items");
		List<String> words = new ArrayList<String>();
		for (IDisambiguationModel m : models)
			words.add(m.getModelInfo().getBaseToken().getSurface());
		// Only the content words are offered, in text order, with both dogs present; the, at, a,
		// his and in are left out.
		assertEquals(Arrays.asList("dog", "barked", "cat", "man", "walked", "dog", "park"), words);
		// The order is reversed and the model at the head of the list is disabled; the test then
		// expects the first disambiguation page to hold the dog at offset 44, with seven candidate
		// senses.
		first.setOrder(PresentationOrder.REV_SEQUENTIAL);
		models.get(0).setEnabled(false);
		dialog.nextPressed();
		DisambiguationPage page = (DisambiguationPage) dialog.getCurrentPage();
		IDisambiguationModel dog = page.getController().getModel();
		assertEquals(44, dog.getOffset());
		assertEquals(7, dog.getChoices().size());
		// Drains pending UI events so that anything the page does on entry, such as focusing the
		// sense table, has run before the choice is read.
		while (Display.getCurrent().readAndDispatch())
			;
		Object focused = dog.getChoice();
		// Picks the first candidate, then goes back so the finish happens from the order page,
		// which checks that the choice outlives leaving its page.
		dog.setChoice(dog.getChoices().get(0));
		dialog.backPressed();
		assertTrue(dialog.getCurrentPage() instanceof WSDPresentationOrderPage);
		// finishPressed is protected in WizardDialog, so it is called through reflection to finish
		// as the Finish button would.
		Method finish = WizardDialog.class.getDeclaredMethod("finishPressed");
		finish.setAccessible(true);
		finish.invoke(dialog);
		// Waits for the sense to reach the model; the size check that follows shows that no other
		// word got a sense.
		UI.waitFor(() -> !editor.getStoryModel().getData().getDescriptions(SenseRep.getInstance()).isEmpty());
		ISense sense = (ISense) editor.getStoryModel().getData().getDescriptions(SenseRep.getInstance()).first().getData();
		assertEquals("dog%1:05:00::", sense.getSense().getSenseKey().toString());
		assertEquals(1, editor.getStoryModel().getData().getDescriptions(SenseRep.getInstance()).size());
		// the focus that the sense table got on entering the page chose nothing
		assertNull(focused);
	}

	@Test
	public void w1MethodsSuggestMonosemousAndOverlappingSenses() {
		IMutableStoryModel model = model();
		// Offset 55 is park; its senses are collected in the order of the index word's IDs.
		IDisambiguationModel park = new DisambiguationModel(token(model, 55), model);
		List<IWord> senses = new ArrayList<IWord>();
		for (IWordID id : WordnetUtils.getIndexWord(park.getModelInfo()).getWordIDs())
			senses.add(WordnetUtils.getDictionary().getWord(id));
		// A one-sense list makes that sense monosemous and gets MONOSEM; with all of park's senses
		// the first entry is null because the word has several senses.
		assertEquals(EvidenceType.MONOSEM, DisambiguationMethod.MONOSEMOUS.findEvidence(senses.subList(0, 1), park)[0]);
		assertNull(DisambiguationMethod.MONOSEMOUS.findEvidence(senses, park)[0]);
		// only "a piece of open land ...; they went for a walk in the park" shares a word with "walked"
		IEvidence[] found = DisambiguationMethod.CONTEXT_OVERLAP.findEvidence(senses, park);
		List<String> suggested = new ArrayList<String>();
		// findEvidence returns one entry per input sense, parallel to senses, so index i links
		// each piece of evidence to its sense key.
		for (int i = 0; i < found.length; i++)
			if (found[i] instanceof IContextEvidence)
				suggested.add(senses.get(i).getSenseKey().toString());
		assertEquals(Collections.singletonList("park%1:15:01::"), suggested);
	}

	@Test
	public void stemIsTheWordnetBaseFormForTheTag() {
		WordnetStemmer stemmer = new WordnetStemmer();
		// The result depends on the tag and comes back lower case: Saw as VBD becomes see, saw as
		// VB stays saw, lay as VBP stays lay, are becomes be, and a word the dictionary lacks,
		// xyzzies, comes back unchanged.
		assertEquals("see", stemmer.stem("Saw", PennTag.VBD));
		assertEquals("saw", stemmer.stem("saw", PennTag.VB));
		assertEquals("lay", stemmer.stem("lay", PennTag.VBP));
		assertEquals("be", stemmer.stem("are", PennTag.VBP));
		assertEquals("xyzzies", stemmer.stem("xyzzies", PennTag.NNS));
	}

	@Test
	public void w2NewSubjectFileIsNamedAfterSubjectAndTask() throws Exception {
		IProject project = Stories.project("subjects");
		NewWSDSubjectFileWizard wizard = new NewWSDSubjectFileWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The task number is typed into the first page before the import page is shown, and that
		// page's suggested filename is checked next.
		InputIDNumberGroup task = (InputIDNumberGroup) UI.field(wizard.getStartingPage(), "taskNumInput");
		((Text) UI.field(task, "text")).setText("00290364");
		dialog.showPage(wizard.getNextPage(wizard.getStartingPage()));
		ImportStoryPage page = (ImportStoryPage) wizard.getPage(ImportStoryPage.NAME);
		// The suggested name ends in ???, which is replaced with a concrete name before finishing.
		assertEquals("wsd_s001_t002_???.sty", UI.field(page, "filename"));
		page.setFilename("wsd_s001_t002_001.sty");
		((Text) UI.field(page, "textBox")).setText(TEXT);
		assertTrue(wizard.performFinish());
		dialog.close();
		// The saved file must support SenseRep, and its text must give two sentence descriptions.
		IStoryModel model = StoryModelImporter.extractModel(project.getFile("wsd_s001_t002_001.sty"), null);
		assertTrue(model.supports(SenseRep.getInstance()));
		assertEquals(2, model.getData().getDescriptions(SentenceRep.getInstance()).size());
	}

	@Test
	public void w3ExportWritesAFixedWidthRowPerSense() throws Exception {
		IMutableStoryModel model = model();
		// One sense on the dog at offset 4 should yield exactly one data row under the header.
		disambiguate(model, 4, "dog%1:05:00::");
		// The model is saved as a workspace file first because the export page takes the path of a
		// story file, not a model.
		IFile file = Stories.file("export.sty", XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model)));
		File out = File.createTempFile("wsd", ".txt");
		ExportWSDDataWizard wizard = new ExportWSDDataWizard();
		WizardDialog dialog = new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Object page = wizard.getPages()[0];
		((PathSpecificationGroup) UI.field(page, "storyGroup")).setFilePath(file.getLocation().toOSString());
		((NewPathSpecificationGroup) UI.field(page, "exportGroup")).setFilePath(out.getPath());
		assertTrue(wizard.performFinish());
		dialog.close();
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("Offset    Length    Surface"));
		// Each column is left-justified in a fixed width of 10, 10, 40, 15, 40, 15 and 40: offset
		// 4, length 3, surface dog, tag NN, stem dog, then 7, then the sense key.
		assertEquals(String.format("%-10s%-10s%-40s%-15s%-40s%-15s%-40s", 4, 3, "dog", "NN", "dog", 7, "dog%1:05:00::"), lines.get(1));
	}

	@Test
	public void w4HoverOfTheEditorShowsTheSenses() throws Exception {
		IMutableStoryModel model = model();
		disambiguate(model, 4, "dog%1:05:00::");
		IStoryEditor editor = UI.open("hover.sty", model);
		// getSourceViewerConfiguration is protected in AbstractTextEditor, so reflection is used
		// to reach the configuration that supplies the editor's text hover.
		Method m = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		m.setAccessible(true);
		ISourceViewer viewer = (ISourceViewer) editor.getAdapter(org.eclipse.jface.text.ITextOperationTarget.class);
		String info = ((SourceViewerConfiguration) m.invoke(editor)).getTextHover(viewer, IDocument.DEFAULT_CONTENT_TYPE)
				.getHoverInfo((ITextViewer) viewer, new Region(5, 0));
		assertTrue(info, info.contains("Senses:\ndog - a member of the genus Canis"));
	}

	@Test
	public void w5SynsetViewShowsTheSelectedSenseAndFollowsThePointerType() throws Exception {
		IMutableStoryModel model = model();
		disambiguate(model, 4, "dog%1:05:00::");
		IStoryEditor editor = UI.open("view.sty", model);
		SynsetHierarchyViewPart view = (SynsetHierarchyViewPart) UI.page().showView("edu.mit.wordnet.ui.views.SynsetHierarchyViewPart");
		IDesc sense = model.getData().getDescriptions(SenseRep.getInstance()).first();
		((ISelectionListener) UI.field(view, "fSelectionListener")).selectionChanged(editor, new StructuredSelection(sense));
		assertEquals(((ISense) sense.getData()).getSense().getSynset(), view.getInput());
		TreeViewer tree = (TreeViewer) view.getSite().getSelectionProvider();
		// With the view's starting pointer type the first item has two children; after switching
		// to hyponym and refreshing it must have more than two.
		tree.expandToLevel(2);
		assertEquals(2, tree.getTree().getItem(0).getItemCount());
		for (Pointer pointer : Pointer.values())
			if (pointer.getName().equals("hyponym"))
				view.getContentProvider().setPointerType(pointer);
		tree.refresh();
		tree.expandToLevel(2);
		assertTrue(tree.getTree().getItem(0).getItemCount() > 2);
	}

	@Test
	public void w6SearchJoinsEveryPartOfAMultiPartPattern() throws Exception {
		Shell shell = new Shell(Display.getCurrent());
		try {
			IDictionary dict = WordnetUtils.getDictionary();
			// The space-separated pattern ice-cream cone has to match as a whole: the results must
			// include ice-cream_cone but not ice_cream.
			WordSearchComponent search = new WordSearchComponent(shell, SWT.NONE, "ice-cream cone", null, dict, null);
			Table table = ((ListViewerComponent<?>) UI.field(search, "fViewer")).getTable();
			Label progress = (Label) UI.field(search, "fProgressLabel");
			// The search fills the table later, so the test waits until the progress label is
			// empty and the table has rows.
			UI.waitFor(() -> progress.getText().isEmpty() && table.getItemCount() > 0);
			List<String> lemmas = new ArrayList<String>();
			for (int i = 0; i < table.getItemCount(); i++) {
				// Each row is selected in turn before getResult is read, so the lemma of every row
				// is collected.
				table.setSelection(i);
				lemmas.add(search.getResult().getLemma());
			}
			assertTrue(lemmas.toString(), lemmas.contains("ice-cream_cone"));
			assertFalse(lemmas.toString(), lemmas.contains("ice_cream"));
		} finally {
			// Disposing the shell also disposes the search component created inside it.
			shell.dispose();
		}
	}

	@Test
	public void w7SenseTreeGroupsBySurfaceThenStem() {
		IMutableStoryModel model = model();
		disambiguate(model, 4, "dog%1:05:00::");
		// Both dogs, at 4 and 44, get the same sense, so the tree has one surface node, one stem
		// node beneath it and two leaves under that stem.
		disambiguate(model, 44, "dog%1:05:00::");
		// The sense details page must be registered with the detail page manager.
		assertNotNull(StoryUIPlugin.getDefault().getDetailPageManager().getDescriptor("edu.mit.wordnet.ui.helpers.SenseDetailsPage"));
		SenseContentProvider content = new SenseContentProvider(null);
		Object[] words = content.getChildren(model);
		assertEquals(1, words.length);
		Object[] stems = content.getChildren(words[0]);
		assertEquals(1, stems.length);
		assertEquals(2, content.getChildren(stems[0]).length);
		// Surface nodes are labelled with the word; stem nodes with stem, tag and sense key
		// separated by spaces.
		SenseLabelProvider labels = new SenseLabelProvider((IStoryEditor) null);
		assertEquals("dog", labels.getText(words[0]));
		assertEquals("dog NN dog%1:05:00::", labels.getText(stems[0]));
	}

	@Test
	public void w8ValidatorsCheckTheChecksum() {
		// validate returns null for a valid ID and a non-null result otherwise: the two default
		// IDs and the task number 00290364 pass, while the other two numbers and null fail.
		assertNull(SubjectIDValidator.getInstance().validate(SubjectIDValidator.DEFAULT_ID));
		assertNull(TaskIDValidator.getInstance().validate(TaskIDValidator.DEFAULT_ID));
		assertNull(TaskIDValidator.getInstance().validate("00290364"));
		assertNotNull(SubjectIDValidator.getInstance().validate("00119216"));
		assertNotNull(TaskIDValidator.getInstance().validate("0017571"));
		assertNotNull(SubjectIDValidator.getInstance().validate(null));
	}

	@Test
	public void w9OrdersAndFrequencyComparator() {
		IMutableStoryModel model = model();
		disambiguate(model, 4, "dog%1:05:00::");
		// The dog at 44 gets the noun sense that dogSense ranks second, so the two dogs carry
		// different senses.
		disambiguate(model, 44, dogSense(1).getSenseKey().toString());
		List<IDisambiguationModel> items = new ArrayList<IDisambiguationModel>();
		// Items start in the order cat 22, dog 44, dog 4, barked 8.
		for (int offset : new int[] { 22, 44, 4, 8 })
			items.add(new DisambiguationModel(token(model, offset), model));
		PresentationOrder.ALPHABETICAL.sort(items);
		// Alphabetical order gives barked, cat and then both dogs, which keep their earlier
		// relative order, 44 before 4.
		assertEquals(Arrays.asList(8, 22, 44, 4), offsets(items));
		PresentationOrder.MOST_FREQUENT_FIRST.sort(items);
		// Most-frequent-first puts both dogs first, 4 before 44, followed by barked and then cat.
		assertEquals(Arrays.asList(4, 44, 8, 22), offsets(items));
		PresentationOrder.MOST_AMBIGUOUS_FIRST.sort(items);
		// Only the head is checked for most-ambiguous-first: cat at 22.
		assertEquals(22, items.get(0).getOffset());

		IDictionary dict = WordnetUtils.getDictionary();
		// Ranks sense assignments for the noun lemma dog against the dictionary.
		FrequencyComparator c = new FrequencyComparator(dict, "dog", POS.NOUN);
		List<SenseAssignment> senses = new ArrayList<SenseAssignment>();
		for (IWord sense : new IWord[] { dogSense(1), word("cat%1:05:00::"), dogSense(0) })
			senses.add(new SenseAssignment(sense, null));
		senses.add(new SenseAssignment(null, null));
		// After sorting, the dog%1:05:00:: sense comes first, cat third and the assignment without
		// a sense last, which leaves the other dog sense second.
		Collections.sort(senses, c);
		assertEquals("dog%1:05:00::", senses.get(0).getSense().getSenseKey().toString());
		assertEquals("cat%1:05:00::", senses.get(2).getSense().getSenseKey().toString());
		assertNull(senses.get(3).getSense());
		// a sense of a lemma the dictionary lacks equals itself, rather than recursing endlessly
		IWord unknown = new IWord() {
			public IWordID getID() {
				return null;
			}

			public String getLemma() {
				return "qqq";
			}

			public ISynset getSynset() {
				return null;
			}

			public ISenseKey getSenseKey() {
				return null;
			}

			public POS getPOS() {
				return POS.NOUN;
			}
		};
		SenseAssignment none = new SenseAssignment(unknown, null);
		assertEquals(0, c.compare(none, none));
	}

	static IWord dogSense(int rank) {
		// rank indexes the word IDs of dog's noun index word, so 0 is the first-listed sense and 1
		// the second; a rank past the end makes List.get throw.
		IDictionary dict = WordnetUtils.getDictionary();
		return dict.getWord(dict.getIndexWord("dog", POS.NOUN).getWordIDs().get(rank));
	}

	static List<Integer> offsets(List<IDisambiguationModel> items) {
		// Collects the offsets in list order so a sorted list can be compared as one list of
		// numbers.
		List<Integer> result = new ArrayList<Integer>();
		for (IDisambiguationModel m : items)
			result.add(m.getOffset());
		return result;
	}
}
