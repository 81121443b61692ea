package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.parsing.core.rep.sentence.ISentence;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.RadioButtonEnumGroup;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.core.rep.sense.SenseAssignment;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationMethod;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel.AssignmentType;
import edu.mit.wordnet.core.rep.sense.evidence.IEvidence;
import edu.mit.wordnet.core.util.old.FrequencyComparator;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.dialogs.WordSearchComponent;
import edu.mit.wordnet.ui.label.SenseAssignmentLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Disambiguates one word at a time: the sentences around the word, the senses WordNet has for it
 * (suggested ones first chosen), how the word is to be handled, the definition of the chosen
 * sense, and a search of WordNet whose words, double-clicked, become senses to choose from. The
 * wizard dialog hands the page one model after the other.
 */
public class DisambiguationPage extends WizardPage {

	public static final String NAME = StringUtils.getClassName(DisambiguationPage.class);

	private final IStoryEditor editor;
	private final Controller controller = new Controller();
	private final IDictionary dict = WordnetUtils.getDictionary();
	/** The senses chosen on this page, offered first by the search. */
	private final List<IWord> history = new ArrayList<IWord>();
	private IDisambiguationModel model;

	private StyledText contextText;
	private TableViewer choiceViewer;
	private RadioButtonEnumGroup<AssignmentType> typeGroup;
	private DefinitionViewer definition;
	private Composite searchParent;
	private WordSearchComponent search;

	private final ChangeListener modelListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			update();
		}
	};

	/**
	 * @param model the first word, or null for one the dialog sets later
	 */
	public DisambiguationPage(IDisambiguationModel model, IStoryEditor editor) {
		super(NAME, WordnetUIMessages.WIZARD_WSD_title, null);
		this.editor = editor;
		this.model = model;
	}

	public Controller getController() {
		return controller;
	}

	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(2, true));

		Composite left = new Composite(top, SWT.NONE);
		left.setLayout(new GridLayout());
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		contextText = new StyledText(left, SWT.WRAP | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 80;
		contextText.setLayoutData(gd);

		choiceViewer = new TableViewer(left, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		Table table = choiceViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		String[] titles = { "Synonyms", "ID", "Sense Key", "Gloss" };
		int[] widths = { 150, 40, 130, 400 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
		}
		choiceViewer.setContentProvider(new ArrayContentProvider());
		choiceViewer.setLabelProvider(new SenseAssignmentLabelProvider(true, true));
		choiceViewer.addSelectionChangedListener(e -> {
			Object choice = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (model != null && choice != null)
				model.setChoice(choice);
		});

		typeGroup = new RadioButtonEnumGroup<AssignmentType>(AssignmentType.class);
		typeGroup.setNumColumns(4);
		typeGroup.setUseGroup(true);
		typeGroup.setGroupTitle("Assignment");
		typeGroup.createComposite(left, SWT.NONE);
		typeGroup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (model != null && typeGroup.getValue() != null)
					model.setAssignmentType(typeGroup.getValue());
			}
		});

		definition = new DefinitionViewer(left, SWT.BORDER, dict);
		definition.setShowEvidence(true);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 150;
		definition.setLayoutData(gd);

		searchParent = new Composite(top, SWT.NONE);
		searchParent.setLayout(new GridLayout());
		searchParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		setControl(top);
		if (model != null)
			setModel(model);
	}

	/**
	 * Shows the word of the model and starts timing the work on it.
	 */
	public void setModel(IDisambiguationModel newModel) {
		if (model != null)
			model.removeChangeListener(modelListener);
		model = newModel;
		controller.initChoices();
		model.addChangeListener(modelListener);
		controller.startTimer();
		if (getControl() == null)
			return;

		IBaseWordInfo info = model.getCurrentInfo();
		setTitle(WordnetUIMessages.WIZARD_WSD_title + ": " + info.getBaseToken().getSurface());
		setMessage(info.getBaseForm() + " " + info.getPosTag().getTag().getTagString());
		showContext();
		choiceViewer.setInput(model.getChoices());
		if (search != null) {
			search.stopSearch();
			search.dispose();
		}
		POS pos = WordnetUtils.getPOS(info.getPosTag());
		search = new WordSearchComponent(searchParent, SWT.NONE, info.getBaseForm(), pos == null ? null : Collections
				.singleton(pos), dict, history);
		search.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		search.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				if (search.selectionExists())
					controller.addSense(search.getResult());
			}
		});
		searchParent.layout(true, true);
		update();
	}

	/**
	 * Writes the sentences around the word, the word in bold.
	 */
	protected void showContext() {
		List<ISentence> context = model.getContext();
		if (context.isEmpty()) {
			contextText.setText(model.getCurrentInfo().getBaseToken().getSurface());
			return;
		}
		int start = context.get(0).getOffset();
		IHasPosition all = new SimplePosition(start, context.get(context.size() - 1).getRightOffset() - start);
		contextText.setText(TextRep.getText(all, editor.getStoryModel().getData()));
		if (model.getRightOffset() <= all.getRightOffset())
			contextText.setStyleRange(new StyleRange(model.getOffset() - start, model.getLength(), null, null, SWT.BOLD));
	}

	/**
	 * Shows the state of the model.
	 */
	protected void update() {
		if (getControl() == null || getControl().isDisposed() || model == null)
			return;
		if (!model.getChoices().equals(choiceViewer.getInput()))
			choiceViewer.setInput(model.getChoices());
		Object choice = model.getChoice();
		choiceViewer.setSelection(choice == null ? StructuredSelection.EMPTY : new StructuredSelection(choice), true);
		typeGroup.setValue(model.getAssignmentType());
		definition.setAssignmentType(model.getAssignmentType());
		definition.setInput(model.getChosenSense());
	}

	public void setKeyboardFocusToTable() {
		choiceViewer.getTable().setFocus();
		// on GTK the focus selects the first row; the table is set back to the choice before that is reported
		update();
	}

	@Override
	public void dispose() {
		controller.stopTimer();
		if (model != null)
			model.removeChangeListener(modelListener);
		super.dispose();
	}

	/**
	 * Works on the model the page shows: offers its senses and times the work on it.
	 */
	public class Controller {

		private Date start;

		public IDisambiguationModel getModel() {
			return model;
		}

		public void startTimer() {
			start = new Date();
		}

		/**
		 * Adds the time since the timer started to the model's timings.
		 */
		public void stopTimer() {
			if (start != null && model != null)
				model.addTiming(new Timing(start, System.getProperty("user.name")));
			start = null;
		}

		/**
		 * The WordNet index word of the word, or null.
		 */
		public IIndexWord getIndexWord() {
			return WordnetUtils.getIndexWord(model.getCurrentInfo());
		}

		/**
		 * Offers the word's senses the first time it is shown, in WordNet order, each with the
		 * evidence the methods of the first page find, and the senses the story gives the word.
		 * With one suggested sense and no choice yet, that sense is chosen.
		 */
		public void initChoices() {
			if (!model.getChoices().isEmpty())
				return;
			List<IWord> senses = new ArrayList<IWord>();
			IIndexWord index = getIndexWord();
			if (index != null)
				for (IWordID id : index.getWordIDs())
					senses.add(dict.getWord(id));
			IEvidence[] evidence = new IEvidence[senses.size()];
			for (DisambiguationMethod method : getMethods()) {
				IEvidence[] found = method.findEvidence(senses, model);
				for (int i = 0; i < found.length; i++)
					if (evidence[i] == null)
						evidence[i] = found[i];
			}
			List<Object> choices = new ArrayList<Object>();
			Object suggested = null;
			int suggestions = 0;
			for (int i = 0; i < senses.size(); i++) {
				choices.add(new SenseAssignment(senses.get(i), evidence[i]));
				if (evidence[i] != null) {
					suggested = choices.get(i);
					suggestions++;
				}
			}
			for (IDesc stored : model.getSenses()) {
				IWord sense = ((ISense) stored.getData()).getSense();
				if (sense != null) {
					choices.remove(find(choices, sense));
					choices.add(stored);
				}
			}
			sort(choices);
			model.setChoices(choices);
			if (model.getChoice() == null && suggestions == 1)
				model.setChoice(suggested);
		}

		/**
		 * Offers the sense and chooses it.
		 */
		public void addSense(IWord sense) {
			Object choice = find(model.getChoices(), sense);
			if (choice == null) {
				List<Object> choices = model.getChoices();
				choice = new SenseAssignment(sense, null);
				choices.add(choice);
				sort(choices);
				model.setChoices(choices);
			}
			model.setAssignmentType(AssignmentType.NORMAL);
			model.setChoice(choice);
			if (!history.contains(sense))
				history.add(0, sense);
		}

		protected Object find(List<Object> choices, IWord sense) {
			for (Object choice : choices)
				if (toAssignment(choice).getSense() == sense)
					return choice;
			return null;
		}

		/**
		 * Puts the senses of the word in WordNet order, the others after them.
		 */
		protected void sort(List<Object> choices) {
			IIndexWord index = getIndexWord();
			final FrequencyComparator c = new FrequencyComparator(dict, index == null ? null : index.getLemma(),
					index == null ? null : index.getPOS());
			Collections.sort(choices, new Comparator<Object>() {
				public int compare(Object one, Object two) {
					return c.compare(toAssignment(one), toAssignment(two));
				}
			});
		}

		protected ISenseAssignment toAssignment(Object choice) {
			return (ISenseAssignment) (choice instanceof IDesc ? ((IDesc) choice).getData() : choice);
		}

		/**
		 * The methods checked on the first page of the wizard; none without it.
		 */
		protected Set<DisambiguationMethod> getMethods() {
			WSDPresentationOrderPage page = getWizard() == null ? null : (WSDPresentationOrderPage) getWizard()
					.getPage("wsdPresentationOrderPage");
			return page == null || page.getControl() == null ? Collections.<DisambiguationMethod> emptySet()
					: page.getMethods();
		}
	}
}
