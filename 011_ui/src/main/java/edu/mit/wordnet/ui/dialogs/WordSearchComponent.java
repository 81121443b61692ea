/*
 * Provides a search panel over a WordNet dictionary, with a word-form field, a part-of-speech
 * checkbox group, a keyword field and a result list. Every edit or checkbox change builds a
 * SearchJob from the current field values and schedules it in the background. The job filters the
 * supplied history words, then walks index words for each selected part of speech, keeping words
 * whose lemma fits the word-form patterns and whose synset members, gloss or sense key fit the
 * keywords. Jobs share one scheduling rule and a volatile stop flag, and arrow keys move focus
 * between the fields and the list.
 */
package edu.mit.wordnet.ui.dialogs;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.StringMatcher;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.viewers.ListViewerComponent;
import edu.mit.story.ui.widgets.CheckboxEnumGroup;
import edu.mit.wordnet.ui.WordnetUIMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WordSearchComponent extends Composite {
	public static final String underscore = "_";

	/**
	 * Orders index words by lemma text and breaks ties by part of speech, so two index words
	 * compare equal only when both match.
	 */
	protected class IndexWordComparator implements Comparator<IIndexWord> {
		@Override
		public int compare(IIndexWord o1, IIndexWord o2) {
			int c = o1.getLemma().compareTo(o2.getLemma());
			if (c != 0) return c;
			return o1.getPOS().compareTo(o2.getPOS());
		}
	}

	/**
	 * Each pattern matches a whole run, so "a  b" becomes "a_b" and not "a__b" when the run is
	 * replaced.
	 */
	public static final Pattern wsPattern = Pattern.compile("\\s+");
	public static final Pattern dashPattern = Pattern.compile("-+");
	public static final Pattern underPattern = Pattern.compile("_+");

	private final String initialPattern;
	private final Set<POS> initialPOS;

	private Text wordFilter;
	private CheckboxEnumGroup<POS> fPOSSelect;
	private Text keywordFilter;
	private Label fProgressLabel;
	private ListViewerComponent<IWord> fViewer;

	private final IDictionary dict;
	/**
	 * Never null after construction, because an empty list stands in for a null or empty argument.
	 */
	private List<IWord> fHistory;
	private SearchJob fCurrentSearchJob;
	/**
	 * Shared by the search jobs, so that a new one starts only once the previous one has ended.
	 */
	private final ISchedulingRule fSearchRule = new ISchedulingRule() {
		@Override
		public boolean contains(ISchedulingRule rule) {
			return rule == this;
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	};

	public WordSearchComponent(Composite parent, int style, String srchPattern, Set<POS> srchPOS, IDictionary dict, List<IWord> historyWords) {
		super(parent, style);
		this.dict = dict;
		fHistory = (historyWords != null && !historyWords.isEmpty()) ? historyWords : Collections.<IWord>emptyList();

		setFont(parent.getFont());
		this.initialPattern = (srchPattern == null) ? "" : srchPattern;
		// A null or empty set means the search covers nouns only.
		this.initialPOS = (srchPOS == null || srchPOS.isEmpty()) ? Collections.singleton(POS.NOUN) : srchPOS;
		// createContent must run first, because startSearch reads the two text fields and the POS
		// group it creates.
		createContent();
		startSearch();
	}

	protected void createContent() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		// main search area
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		wordFilter = new Text(this, SWT.FLAT | SWT.BORDER | SWT.SEARCH);
		wordFilter.setMessage("type word forms here");
		wordFilter.setFont(getFont());
		wordFilter.setLayoutData(gd);
		// The text is set before the modify listener is added, so no search starts here; the
		// constructor's own startSearch covers the initial pattern.
		wordFilter.setText(initialPattern);

		wordFilter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				startSearch();
			}
		});
		wordFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ARROW_DOWN) {
					keywordFilter.setFocus();
				}
			}
		});

		// POS selection
		fPOSSelect = new CheckboxEnumGroup<POS>(POS.class);
		// Values are set before the composite is created.
		fPOSSelect.setValues(initialPOS);
		fPOSSelect.createComposite(this, SWT.NONE);
		fPOSSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				startSearch();
			}
		});

		// keyword filter
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		keywordFilter = new Text(this, SWT.FLAT | SWT.BORDER | SWT.SEARCH);
		keywordFilter.setMessage("type keywords here");
		keywordFilter.setFont(getFont());
		keywordFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		keywordFilter.setText("");
		keywordFilter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				startSearch();
			}
		});
		keywordFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.keyCode) {
				case SWT.ARROW_UP:
					wordFilter.setFocus();
					break;
				case SWT.ARROW_DOWN:
					// Focus enters the list only when it has rows, and the first row is then
					// selected.
					if (fViewer.getTable().getItemCount() > 0) {
						fViewer.setFocus();
						fViewer.getTable().setSelection(0);
					}
					break;
				}
			}
		});

		// status bar
		gd = new GridData(GridData.FILL_HORIZONTAL);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		Composite panel = new Composite(this, SWT.NONE);
		panel.setLayoutData(gd);
		panel.setLayout(layout);
		
		// search results heading
		gd = new GridData(GridData.FILL_HORIZONTAL);
		Label label = new Label(panel, SWT.NONE);
		label.setText(WordnetUIMessages.DIALOG_MESSAGE_WordSearchResult);
		label.setFont(getFont());
		label.setLayoutData(gd);
		// progress label
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fProgressLabel = new Label(panel, SWT.NONE);
		fProgressLabel.setAlignment(SWT.RIGHT);
		fProgressLabel.setText("");
		fProgressLabel.setFont(getFont());
		fProgressLabel.setLayoutData(gd);

		// viewer
		gd = new GridData(GridData.FILL_BOTH);
		int style = SWT.FLAT | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		this.fViewer = new ListViewerComponent<IWord>(this, style, new WordConfigurer());
		fViewer.setLayoutData(gd);
		fViewer.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Up on the first row hands focus back to the keyword field.
				if (e.keyCode == SWT.ARROW_UP & fViewer.getTable().getSelectionIndex() == 0) {
					keywordFilter.setFocus();
				}
				// When a separator row exists, Up on the row just below it or Down on the row just
				// above it sets the selection to the separator row itself.
				if (fViewer.getSeparatorIndex() > 0) {
					if (e.keyCode == SWT.ARROW_UP & fViewer.getTable().getSelectionIndex() == fViewer.getSeparatorIndex() + 1) {
						fViewer.getTable().setSelection(fViewer.getSeparatorIndex());
					}
					if (e.keyCode == SWT.ARROW_DOWN & fViewer.getTable().getSelectionIndex() == fViewer.getSeparatorIndex() - 1) {
						fViewer.getTable().setSelection(fViewer.getSeparatorIndex());
					}
				}
			}
		});

		fViewer.setHistory(fHistory);
		
		wordFilter.setFocus();
	}

	/**
	 * The listener goes on both the list and the word field, so either one can report a selection
	 * to the caller.
	 */
	public void addSelectionListener(SelectionListener listener) {
		fViewer.addSelectionListener(listener);
		wordFilter.addSelectionListener(listener);
	}

	/**
	 * Runs on every edit and POS toggle. The previous job is flagged and cancelled first, and the
	 * new one waits for it to end, so that two jobs never append results to the viewer at the same
	 * time.
	 */
	public void startSearch() {
		stopSearch();
		// The texts and POS values are read here on the UI thread; the job works only from this
		// snapshot and never reads the widgets.
		fCurrentSearchJob = new SearchJob(wordFilter.getText(), keywordFilter.getText(), fPOSSelect.getValues());
		fCurrentSearchJob.schedule();
	}

	public void stopSearch() {
		if (fCurrentSearchJob != null)
			fCurrentSearchJob.stop();
	}

	public boolean selectionExists(){
		return fViewer.selectionExists();
	}
	
	public IWord getResult() {
		return fViewer.getSelection();
	}

	protected class SearchJob extends Job {

		/**
		 * Volatile because stop writes it on the UI thread while run reads it on the job thread.
		 */
		volatile boolean shouldCancel = false;
		StringMatcher[] matchers;
		StringMatcher keyMatcher;
		/**
		 * Holds one iterator per selected part of speech; run removes each once it is exhausted
		 * and stops when the list is empty.
		 */
		final List<Iterator<IIndexWord>> itrs;

		public SearchJob(String pattern) {
			this(pattern, "", initialPOS);
		}

		public SearchJob(String pattern, String filter, Set<POS> pos) {
			super(WordnetUIMessages.JOB_NAME_Search);
			// An empty set is allowed and yields no iterators, so only the history is filtered.
			if (pos == null) throw new NullPointerException();
			setRule(fSearchRule);
			String key = generateMatchers(pattern);
			// generateMatchers must run before this, because it fills the matchers field and
			// returns the start key.
			this.itrs = generateIterators(pos, key);
			// Wraps the keyword filter in wildcards, unless it ends or starts with one, so keywords
			// match anywhere in a lemma, gloss or sense key; an empty filter becomes "*".
			if (!filter.endsWith("*") && !filter.endsWith("?")) {
				filter = filter + "*";
			}
			if (!filter.startsWith("*") && !filter.startsWith("?")) {
				filter = "*" + filter;
			}
			this.keyMatcher = new StringMatcher(filter, true, false);
		}

		/*
		 * Sets the "matchers" array field, holding the StringMatchers of which at least
		 * one must match a word's lemma for the word to be reported.
		 * 
		 * The pattern is lowercased and whitespace is turned into underscores. Dashes
		 * and underscores are treated as interchangeable, so the pattern is split at
		 * them and its parts are rejoined with and without underscores between them.
		 * 
		 * Returns the first of these parts, used as the start key for the index search.
		 */
		char one = '1'; // mask digit that keeps an underscore between two parts
		/**
		 * Example: "Ice-cream cone" becomes "ice-cream_cone*", and its dashed form
		 * "ice_cream_cone*" splits into "ice", "cream" and "cone*"; the four masks "00", "01",
		 * "10" and "11" give "icecreamcone*", "icecream_cone*", "ice_creamcone*" and
		 * "ice_cream_cone*", so five matchers are built and "ice" is returned.
		 */
		protected String generateMatchers(String pattern) {
			if (pattern == null) throw new NullPointerException();
			pattern = pattern.toLowerCase();
			// An empty pattern gets no star, so its start key is empty and each iterator is given
			// just "*".
			if (pattern.length() > 0 && ! pattern.endsWith("*")) 
				pattern = pattern + "*";

			pattern = wsPattern.matcher(pattern).replaceAll(WordSearchComponent.underscore);

			Set<String> strs = new HashSet<String>();
			strs.add(pattern);

			String altPattern = dashPattern.matcher(pattern).replaceAll(WordSearchComponent.underscore);

			// The limit of -1 keeps trailing empty parts, so there is one part more than there are
			// underscore runs.
			String[] parts = underPattern.split(altPattern, -1);
			if (parts.length > 1) {
				StringBuilder sb = new StringBuilder(altPattern.length());
				// One combination per subset of gaps: three parts give four joined forms.
				int max = (int)Math.pow(2, parts.length - 1);
				for (int i = 0; i < max; i++) {
					// The mask is left-padded with zeros to one digit per gap, so every part is
					// joined.
					String mask = String.format("%" + (parts.length - 1) + "s", Integer.toBinaryString(i)).replace(' ', '0');
					sb.setLength(0);
					int j = 0;
					for (j = 0; j < mask.length(); j++) {
						sb.append(parts[j]);
						if (mask.charAt(j) == one)
							sb.append(underscore);
					}
					// After the loop j equals the number of gaps, so this adds the last part with
					// nothing after it.
					sb.append(parts[j]);
					strs.add(sb.toString());
				}
			}

			List<StringMatcher> result = new ArrayList<StringMatcher>(strs.size());
			for (String str : strs)
				result.add(new StringMatcher(str, true, false));

			this.matchers = result.toArray(new StringMatcher[result.size()]);
			return parts[0];
		}

		protected List<Iterator<IIndexWord>> generateIterators(Set<POS> pos, String startKey) {
			List<Iterator<IIndexWord>> result = new ArrayList<Iterator<IIndexWord>>(pos.size());
			for (POS p : pos) {
				// Each iterator yields index words that start with the first part; the full
				// matchers filter the words later.
				result.add(dict.getIndexWordPatternIterator(p, startKey + "*"));
			}
			return result;
		}

		/**
		 * A word passes only if its lemma fits some matcher and the keyword matcher accepts a
		 * synset member's lemma, the gloss or the sense key, tried in that order.
		 */
		protected boolean matches(IWord word) {
			boolean lemmaMatches = false;
			String lemma = word.getLemma();
			for (StringMatcher m : this.matchers) {
				if (m.match(lemma)) {
					lemmaMatches = true;
					break;
				}
			}
			if (! lemmaMatches) return false;

			// and now check same-synset members
			for (IWord syn : word.getSynset().getWords()) {
				if (keyMatcher.match(syn.getLemma())) return true;
			}
			// then check the gloss and the sense key against the keywords
			if (keyMatcher.match(word.getSynset().getGloss())) return true;
			if (keyMatcher.match(word.getSenseKey().toString())) return true;

			return false;
		}

		/**
		 * Finalizes the viewer, clears the progress text on the UI thread if the label still
		 * exists, and hands the given status back so run can return it.
		 */
		protected IStatus restoreLabel(IStatus status) {
			fViewer.finalizeDisplay();
			WorkbenchUtils.runInUIThread(new Runnable() {
				public void run() {
					if (fProgressLabel != null && !fProgressLabel.isDisposed())
						fProgressLabel.setText("");
				}
			});
			return status;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The label is a widget, so it is only touched on the UI thread and only while it is
			// not disposed.
			WorkbenchUtils.runInUIThread(new Runnable() {
				public void run() {
					if (fProgressLabel != null && !fProgressLabel.isDisposed())
						fProgressLabel.setText("Searching...");
				}
			});
			fViewer.clearHistory();
			fViewer.clearResults();
			
			// Built from the full history each run, not from the last filtered list, so widening
			// the pattern brings words back.
			List<IWord> newHistory = new ArrayList<IWord>(fHistory.size());
			for (IWord word : fHistory) {
				if (matches(word)) {
					newHistory.add(word);
				}
			}
			fViewer.setHistory(newHistory);

			// Checked after the history pass, so a job stopped early never starts the index walk.
			if (shouldCancel)
				return restoreLabel(Status.CANCEL_STATUS);

			List<IWord> wordQueue = new ArrayList<IWord>();
			// The inner loop drains each iterator fully unless stopped, so the first pass emits
			// all results and a later pass only removes the exhausted iterators.
			outer:
				while (! itrs.isEmpty() && ! shouldCancel){
					Iterator<Iterator<IIndexWord>> ii = itrs.iterator();
					inner:
						while (ii.hasNext()) {
							Iterator<IIndexWord> itr = ii.next();
							if (!itr.hasNext()) {
								ii.remove(); // don't poll an exhausted iterator again
								continue;
							} else {
								while (itr.hasNext()) {
									IIndexWord nextIdxWord = itr.next();
									for (IWordID wordId : nextIdxWord.getWordIDs()) {
										IWord word = dict.getWord(wordId);
										if (matches(word)) {
											wordQueue.add(word);
										}
									}
									// Stopping is checked once per index word, after all of its
									// word IDs are handled.
									if (shouldCancel) break inner;
									// commit results to UI every ten words or so, if it can
									// wait
									if (! fViewer.canWait() || wordQueue.size() >= 10) {
										fViewer.appendResultItems(wordQueue);
										wordQueue.clear();
									}
								}
							}
						}
				}

			// Words still queued when the job is cancelled are dropped, because a newer search
			// replaces the results.
			if (! shouldCancel)
				fViewer.appendResultItems(wordQueue);

			// The status tells whether the stop flag was seen, even if every iterator had already
			// finished.
			return shouldCancel ? restoreLabel(Status.CANCEL_STATUS) : restoreLabel(Status.OK_STATUS);
		}

		public void stop() {
			// run never polls the progress monitor, so this flag is what actually ends its loops;
			// cancel alone would not stop a running job.
			shouldCancel = true;
			cancel();
		}
	}
}
