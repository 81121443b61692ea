/*
 * Stand-in for the JWI library (MIT Java WordNet Interface), written from its callers in this
 * project; the dictionary work is handed on to extJWNL and its WordNet 3.1 data.
 */
package edu.mit.jwi;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IPointer;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.Pointer;
import edu.mit.jwi.item.SenseKey;
import edu.mit.jwi.item.SynsetID;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.sf.extjwnl.JWNLException;

/**
 * The WordNet 3.1 dictionary that extJWNL reads from its data jar. Lemmas are written as WordNet
 * writes them, with underscores between the parts ("ice_cream"). A synset and its words stay the
 * same objects as long as any of them is in use. The lookups may come from several threads.
 */
public class Dictionary implements IDictionary {

	private final net.sf.extjwnl.dictionary.Dictionary dict;
	private final Map<ISynsetID, WeakReference<Synset>> synsets = new HashMap<ISynsetID, WeakReference<Synset>>();

	/**
	 * Opens the data; throws IllegalStateException if it cannot.
	 */
	public Dictionary() {
		// extJWNL copies its data through channels, which an interrupt of the calling thread (the
		// workbench interrupts the UI thread at times) would close: the data is read on a thread
		// of its own, which loads extJWNL's classes by name through its context class loader
		final Object[] result = new Object[1];
		Thread loader = new Thread("WordNet loader") {
			public void run() {
				try {
					result[0] = net.sf.extjwnl.dictionary.Dictionary.getDefaultResourceInstance();
				} catch (JWNLException | RuntimeException e) {
					result[0] = e;
				}
			}
		};
		loader.setContextClassLoader(Dictionary.class.getClassLoader());
		loader.start();
		boolean interrupted = false;
		while (loader.isAlive())
			try {
				loader.join();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		if (interrupted)
			Thread.currentThread().interrupt();
		if (!(result[0] instanceof net.sf.extjwnl.dictionary.Dictionary))
			throw new IllegalStateException("The WordNet data cannot be opened", (Throwable) result[0]);
		dict = (net.sf.extjwnl.dictionary.Dictionary) result[0];
	}

	public synchronized IIndexWord getIndexWord(String lemma, POS pos) {
		try {
			net.sf.extjwnl.data.IndexWord word = dict.getIndexWord(toPOS(pos), lemma.replace('_', ' '));
			return word == null ? null : new IndexWord(word);
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized IWord getWord(IWordID id) {
		WordID wordID = (WordID) id;
		ISynset synset = getSynset(wordID.synset);
		return synset == null ? null : synset.getWord(wordID.number);
	}

	public synchronized IWord getWord(ISenseKey key) {
		try {
			net.sf.extjwnl.data.Word word = dict.getWordBySenseKey(key.toString());
			return word == null ? null : synset(word.getSynset()).getWord(word.getSynset().getWords().indexOf(word) + 1);
		} catch (JWNLException e) {
			return null;
		}
	}

	public synchronized ISynset getSynset(ISynsetID id) {
		Synset result = cached(id);
		if (result != null)
			return result;
		try {
			net.sf.extjwnl.data.Synset synset = dict.getSynsetAt(toPOS(id.getPOS()), ((SynsetID) id).getOffset());
			return synset == null ? null : synset(synset);
		} catch (JWNLException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * The lemmas that extJWNL's morphological processor finds for the word in the part of speech.
	 */
	public synchronized List<String> lookupAllBaseForms(POS pos, String word) {
		List<String> result = new ArrayList<String>();
		try {
			for (String lemma : dict.getMorphologicalProcessor().lookupAllBaseForms(toPOS(pos), word))
				result.add(toLemma(lemma));
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	public synchronized Iterator<IIndexWord> getIndexWordPatternIterator(POS pos, String pattern) {
		final StringMatcher matcher = new StringMatcher(pattern, true, false);
		// the part before the first wildcard narrows the index words extJWNL reads
		String start = pattern.split("[*?]", -1)[0].replace('_', ' ').toLowerCase();
		final Iterator<net.sf.extjwnl.data.IndexWord> words;
		try {
			words = start.isEmpty() ? dict.getIndexWordIterator(toPOS(pos)) : dict.getIndexWordIterator(toPOS(pos), start);
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
		return new Iterator<IIndexWord>() {
			IIndexWord next = null;

			public boolean hasNext() {
				synchronized (Dictionary.this) {
					while (next == null && words.hasNext()) {
						IIndexWord word = new IndexWord(words.next());
						if (matcher.match(word.getLemma()))
							next = word;
					}
					return next != null;
				}
			}

			public IIndexWord next() {
				if (!hasNext())
					throw new NoSuchElementException();
				IIndexWord result = next;
				next = null;
				return result;
			}
		};
	}

	private Synset cached(ISynsetID id) {
		WeakReference<Synset> ref = synsets.get(id);
		return ref == null ? null : ref.get();
	}

	/**
	 * The synset object for the synset of extJWNL, made once while it is in use.
	 */
	private Synset synset(net.sf.extjwnl.data.Synset synset) {
		SynsetID id = new SynsetID(synset.getOffset(), toPOS(synset.getPOS()));
		Synset result = cached(id);
		if (result == null) {
			result = new Synset(id, synset);
			synsets.put(id, new WeakReference<Synset>(result));
		}
		return result;
	}

	private static net.sf.extjwnl.data.POS toPOS(POS pos) {
		return net.sf.extjwnl.data.POS.getPOSForKey(pos.getTag());
	}

	private static POS toPOS(net.sf.extjwnl.data.POS pos) {
		return POS.getPartOfSpeech(pos.getKey().charAt(0));
	}

	private static String toLemma(String lemma) {
		return lemma.replace(' ', '_');
	}

	/**
	 * A word named by its synset and its number in the synset, from 1.
	 */
	protected static class WordID implements IWordID {

		final ISynsetID synset;
		final int number;

		WordID(ISynsetID synset, int number) {
			this.synset = synset;
			this.number = number;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof WordID && synset.equals(((WordID) obj).synset) && number == ((WordID) obj).number;
		}

		@Override
		public int hashCode() {
			return synset.hashCode() * 31 + number;
		}

		@Override
		public String toString() {
			return synset + "-" + number;
		}
	}

	protected class IndexWord implements IIndexWord {

		private final String lemma;
		private final POS pos;
		private final List<IWordID> ids = new ArrayList<IWordID>();

		IndexWord(net.sf.extjwnl.data.IndexWord word) {
			lemma = toLemma(word.getLemma());
			pos = toPOS(word.getPOS());
			// extJWNL lists the senses the most frequent first
			for (net.sf.extjwnl.data.Synset synset : word.getSenses()) {
				int index = synset.indexOfWord(word.getLemma());
				if (index >= 0)
					ids.add(new WordID(new SynsetID(synset.getOffset(), pos), index + 1));
			}
		}

		public String getLemma() {
			return lemma;
		}

		public POS getPOS() {
			return pos;
		}

		public List<IWordID> getWordIDs() {
			return Collections.unmodifiableList(ids);
		}

		@Override
		public String toString() {
			return lemma + "." + pos.getTag();
		}
	}

	protected class Synset implements ISynset {

		private final SynsetID id;
		private final net.sf.extjwnl.data.Synset synset;
		private final List<IWord> words = new ArrayList<IWord>();

		Synset(SynsetID id, net.sf.extjwnl.data.Synset synset) {
			this.id = id;
			this.synset = synset;
			for (net.sf.extjwnl.data.Word word : synset.getWords())
				words.add(new Word(this, words.size() + 1, word));
		}

		public ISynsetID getID() {
			return id;
		}

		public POS getPOS() {
			return id.getPOS();
		}

		public List<IWord> getWords() {
			return Collections.unmodifiableList(words);
		}

		public IWord getWord(int wordNumber) {
			return wordNumber < 1 || wordNumber > words.size() ? null : words.get(wordNumber - 1);
		}

		public String getGloss() {
			return synset.getGloss();
		}

		public List<ISynsetID> getRelatedSynsets(IPointer type) {
			List<ISynsetID> result = new ArrayList<ISynsetID>();
			synchronized (Dictionary.this) {
				for (net.sf.extjwnl.data.Pointer pointer : synset.getPointers(((Pointer) type).getType()))
					try {
						SynsetID target = new SynsetID(pointer.getTargetOffset(), toPOS(pointer.getTargetPOS()));
						if (!result.contains(target))
							result.add(target);
					} catch (JWNLException e) {
						throw new IllegalStateException(e);
					}
			}
			return result;
		}

		@Override
		public String toString() {
			return id.toString();
		}
	}

	protected class Word implements IWord {

		private final Synset synset;
		private final WordID id;
		private final net.sf.extjwnl.data.Word word;
		private ISenseKey key;

		Word(Synset synset, int number, net.sf.extjwnl.data.Word word) {
			this.synset = synset;
			this.id = new WordID(synset.getID(), number);
			this.word = word;
		}

		public IWordID getID() {
			return id;
		}

		public String getLemma() {
			return toLemma(word.getLemma());
		}

		public POS getPOS() {
			return synset.getPOS();
		}

		public ISynset getSynset() {
			return synset;
		}

		public ISenseKey getSenseKey() {
			synchronized (Dictionary.this) {
				if (key == null)
					try {
						key = new SenseKey(word.getSenseKey());
					} catch (JWNLException e) {
						throw new IllegalStateException(e);
					}
				return key;
			}
		}

		@Override
		public String toString() {
			return id + "-" + getLemma();
		}
	}
}
