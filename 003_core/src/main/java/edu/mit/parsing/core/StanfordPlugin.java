package edu.mit.parsing.core;

import edu.mit.story.core.IdentifiedPlugin;
import edu.mit.story.core.descriptor.Descriptor;
import edu.mit.story.core.descriptor.IDescriptor;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Timing;

import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Plugin for the Stanford parser.
 *
 */
public class StanfordPlugin extends IdentifiedPlugin {
	/**
	 * Identifies the parser of interest.
	 */
	public enum ParserType {
		/**
		 * jobIdx must be unique across both enums because parser and tagger jobs share initJobs;
		 * parserIdx must run 0..n-1 because parsers is sized by values().length.
		 */
		PCFG_ENGLISH(JOB_IDX_PCFG_ENGLISH, 0, IStanfordIDs.PARSER_EnglishPCFG,
				StanfordMessages.PARSER_NAME_EnglishPCFG,
				StanfordMessages.PARSER_DESC_EnglishPCFG,
				IStanfordConstants.DATAFILE_PATH_EnglishPCFG),
		FACT_ENGLISH(JOB_IDX_FACT_ENGLISH, 1, IStanfordIDs.PARSER_EnglishFactored,
				StanfordMessages.PARSER_NAME_EnglishFactored,
				StanfordMessages.PARSER_DESC_EnglishFactored,
				IStanfordConstants.DATAFILE_PATH_EnglishFact),
		PCFG_WSJ(JOB_IDX_PCFG_WSJ, 2, IStanfordIDs.PARSER_WSJPCFG,
				StanfordMessages.PARSER_NAME_WSJPCFG,
				StanfordMessages.PARSER_DESC_WSJPCFG,
				IStanfordConstants.DATAFILE_PATH_WSJPCFG), 
		FACT_WFJ(JOB_IDX_FACT_WSJ, 3, IStanfordIDs.PARSER_WSJFactored,
				StanfordMessages.PARSER_NAME_WSJFactored,
				StanfordMessages.PARSER_DESC_WSJFactored,
				IStanfordConstants.DATAFILE_PATH_WSJFactored);

		/** Index for the initialization job corresponding to this parser */
		protected final int jobIdx;
		/** Index for the parser corresponding to this type */
		protected final int parserIdx;
		/** Descriptor */
		protected final IDescriptor desc;
		/** Path to the data file */
		protected final String path;

		ParserType(int jobIdx, int parserIdx, String id, String name,
				String description, String path) {
			this.jobIdx = jobIdx;
			this.parserIdx = parserIdx;
			this.desc = new Descriptor(id, name, description);
			this.path = path;
		}

		/**
		 * Returns null for an unknown ID; getParser and parse return null for a null type.
		 */
		public static ParserType getParserType(String id) {
			for (ParserType type : values()) {
				if (type.desc.getID().equals(id))
					return type;
			}
			return null;
		}

		public IDescriptor getDescriptor() {
			return desc;
		}
	}
	
	/**
	 * Identifies the tagger of interest.
	 */
	public enum TaggerType {
		/**
		 * taggerIdx must run 0..n-1, since taggers is sized by TaggerType.values().length.
		 */
		BIDIRECTIONAL(JOB_IDX_BIDIRECT, 0, IStanfordIDs.TAGGER_Bidirectional,
				StanfordMessages.TAGGER_NAME_BidirectionalTagger,
				StanfordMessages.TAGGER_DESC_BidirectionalTagger,
				IStanfordConstants.DATAFILE_PATH_BidirectionalTagger),
		LEFTTHREE(JOB_IDX_LEFTTHREE, 1, IStanfordIDs.TAGGER_LeftThree,
				StanfordMessages.TAGGER_NAME_Left3Tagger,
				StanfordMessages.TAGGER_DESC_Left3Tagger,
				IStanfordConstants.DATAFILE_PATH_Left3Tagger);
		
		/** Index for the initialization job corresponding to this tagger */
		protected final int jobIdx;
		/** Index for the tagger corresponding to this type */
		protected final int taggerIdx;
		/** Descriptor */
		protected final IDescriptor desc;
		/** Path to the data file */
		protected final String path;
		
		TaggerType(int jobIdx, int taggerIdx, String id, String name,
				String description, String path) {
			this.jobIdx = jobIdx;
			this.taggerIdx = taggerIdx;
			this.desc = new Descriptor(id, name, description);
			this.path = path;
		}
		
		public static TaggerType getTaggerType(String id) {
			for (TaggerType type : values()) {
				if (type.desc.getID().equals(id))
					return type;
			}
			return null;
		}
		
		public IDescriptor getDescriptor() {
			return desc;
		}
	}

	// The single instance of this plug-in runtime class.
	private static StanfordPlugin plugin = null;
	
	/** Parser and tagger initialization jobs */
	private Job[] initJobs = new Job[JOB_IDX_TOTAL];
	/** Parsers, created on demand */
	private LexicalizedParser[] parsers = new LexicalizedParser[ParserType
			.values().length];
	private MaxentTagger[] taggers = new MaxentTagger[TaggerType.values().length];

	// Indices for jobs (4 parsers + 2 taggers = 6)
	public static final int JOB_IDX_PCFG_ENGLISH = 0;
	public static final int JOB_IDX_FACT_ENGLISH = 1;
	public static final int JOB_IDX_PCFG_WSJ = 2;
	public static final int JOB_IDX_FACT_WSJ = 3;
	public static final int JOB_IDX_BIDIRECT = 4;
	public static final int JOB_IDX_LEFTTHREE = 5;
	public static final int JOB_IDX_TOTAL = 6;
	
	/**
	 * Returns the single instance of this plugin
	 */
	public static StanfordPlugin getDefault() {
		return plugin;
	}

	/**
	 * Constructor
	 */
	public StanfordPlugin() {
		// getDefault returns null before construction and after stop.
		plugin = this;
	}

	/**
	 * Stop the plugin
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	protected class InitializeParser extends Job {
		final ParserType type;

		public InitializeParser(ParserType type) {
			super(StanfordMessages.JOB_NAME_InitializeParser);
			this.setPriority(Job.SHORT);
			this.type = type;
		}

		@SuppressWarnings("null")
		public IStatus run(IProgressMonitor monitor) {
			// Two units of work: locating the data file, then building the parser.
			monitor.beginTask(StanfordMessages.JOB_NAME_InitializeParser, 2);
			Bundle bundle = Platform.getBundle(IStanfordIDs.PLUGIN_Stanford);
			if (bundle == null)
				return new Status(IStatus.ERROR, getID(), Status.OK,
						"Can't load edu.stanford.parser bundle", null); //$NON-NLS-1$
			monitor.subTask(StanfordMessages.JOB_MSG_Parser_Load);
			// Find the component
			URL localUrl = null;
			try {
				// toFileURL gives a local file URL for the bundle entry; an IOException leaves
				// localUrl null, which ends in the error status below.
				localUrl = FileLocator.toFileURL(bundle
						.getEntry(type.path));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			File file = null;
			if (localUrl != null)
				file = new File(localUrl.getPath());
			if (file == null) {
				return new Status(IStatus.ERROR, getID(), Status.OK,
						StanfordMessages.MSG_ERR_CantFindParserFile, null);
			}
			monitor.worked(1);
			// The message holds a "{0}" placeholder that is filled with the parser's display name.
			monitor.subTask(StanfordMessages.JOB_MSG_Parser_Init.replace("{0}", type.getDescriptor().getName())); //$NON-NLS-1$
			try {
				// Stored under the initJobs lock, which getParser also holds when it first reads it.
				LexicalizedParser loaded = LexicalizedParser.loadModel(
						file.getAbsolutePath());
				synchronized (initJobs) {
					parsers[type.parserIdx] = loaded;
				}
			} catch (Exception e) {
				monitor.done();
				return new Status(IStatus.ERROR, getID(), Status.OK,
						StanfordMessages.MSG_ERR_ParserConstructionError, e);
			}
			monitor.worked(1);
			monitor.done();
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Initial load of the parsers from their data files, done as background jobs.
	 * Returns the job loading this parser, in case clients want to know.
	 */
	public Job initializeParser(ParserType type) {
		// The lock ensures one job per type. Repeat calls return the same job even after it
		// failed, so a failed load is never retried.
		synchronized (initJobs) {
			if (initJobs[type.jobIdx] == null) {
				initJobs[type.jobIdx] = new InitializeParser(type);
				initJobs[type.jobIdx].schedule();
			}
			return initJobs[type.jobIdx];
		}
	}
	
	protected class InitializeTagger extends Job {
		final TaggerType type;
		
		public InitializeTagger(TaggerType type) {
			super(StanfordMessages.JOB_NAME_InitializeTagger);
			this.setPriority(Job.SHORT);
			this.type = type;
		}
		
		@SuppressWarnings("null")
		public IStatus run(IProgressMonitor monitor) {
			monitor.beginTask(StanfordMessages.JOB_NAME_InitializeTagger, 2);
			Bundle bundle = Platform.getBundle(IStanfordIDs.PLUGIN_Stanford);
			if (bundle == null)
				return new Status(IStatus.ERROR, getID(), Status.OK,
						"Can't load edu.stanford.parser bundle", null); //$NON-NLS-1$
			monitor.subTask(StanfordMessages.JOB_MSG_Tagger_Load);
			// Find the component
			URL localUrl = null;
			try {
				localUrl = FileLocator.toFileURL(bundle
						.getEntry(type.path));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (localUrl == null) {
				return new Status(IStatus.ERROR, getID(), Status.OK,
						StanfordMessages.MSG_ERR_CantFindParserFile, null);
			}
			Timing tim = new Timing();
			System.err.println("Loading tagger from serialized file " + localUrl + "..."); //$NON-NLS-1$ //$NON-NLS-2$
			monitor.worked(1);
			monitor.subTask(StanfordMessages.JOB_MSG_Tagger_Init.replace("{0}", type.getDescriptor().getName())); //$NON-NLS-1$
			try {
				// The tagger is built from the URL's path string rather than a File, and stored under
				// the initJobs lock, which getTagger also holds when it first reads it.
				MaxentTagger loaded = new MaxentTagger(localUrl.getPath());
				synchronized (initJobs) {
					taggers[type.taggerIdx] = loaded;
				}
				System.err.println("...tagger done [" + tim.toSecondsString() + " sec]."); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				monitor.done();
				return new Status(IStatus.ERROR, getID(), Status.OK,
						StanfordMessages.MSG_ERR_TaggerConstructionError, e);
			}
			monitor.worked(1);
			monitor.done();
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Initial load of the taggers from their data files, done as background jobs.
	 * Returns the job loading this tagger, in case clients want to know.
	 */
	public Job initializeTagger(TaggerType type) {
		synchronized (initJobs) {
			if (initJobs[type.jobIdx] == null) {
				initJobs[type.jobIdx] = new InitializeTagger(type);
				initJobs[type.jobIdx].schedule();
			}
			return initJobs[type.jobIdx];
		}
	}

	/**
	 * Retrieve a parser, initializing it if necessary.
	 */
	public LexicalizedParser getParser(ParserType type) {
		if (type == null)
			return null;
		// A loaded parser is returned without waiting for its job.
		LexicalizedParser loaded;
		synchronized (initJobs) {
			loaded = parsers[type.parserIdx];
		}
		if (loaded == null) {
			synchronized (initJobs) {
				if (initJobs[type.jobIdx] == null)
					initializeParser(type);
			}
			// Since initialization done in background, may not be available yet
			try {
				// Joined outside the lock so callers of other types are not blocked. If
				// interrupted, the parser may still be unloaded, and null is returned.
				initJobs[type.jobIdx].join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (parsers[type.parserIdx] == null)
				return null; // Still not available
		}
		return parsers[type.parserIdx];
	}
	
	/**
	 * Retrieve a tagger, initializing it if necessary.
	 */
	public MaxentTagger getTagger(TaggerType type) {
		if (type == null)
			return null;
		MaxentTagger loaded;
		synchronized (initJobs) {
			loaded = taggers[type.taggerIdx];
		}
		if (loaded == null) {
			synchronized (initJobs) {
				if (initJobs[type.jobIdx] == null)
					initializeTagger(type);
			}
			// Since initialization done in background, may not be available yet
			try {
				initJobs[type.jobIdx].join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Null if loading failed or the wait was interrupted.
		return taggers[type.taggerIdx];
	}

	/**
	 * Parses the given sentence with the given parser. Returns the parsed tree,
	 * or null if the sentence could not be parsed.
	 */
	public Tree parse(ParserType type, List<? extends HasWord> sentence) {
		if ((type == null) | (sentence == null))
			return null;
		LexicalizedParser parser = getParser(type);
		if (parser == null)
			return null;
		Tree result = null;
		// parse and getBestParse both work on the parser's internal state, so they are kept in one
		// lock to stop another thread's parse running between them.
		synchronized (parser) {
			// Null when no parse was found.
			result = parser.parseTree(sentence);
		}
		return result;
	}
	
	/**
	 * Tags the given sentence; returns the tagged sentence.
	 */
	public List<HasWord> tag(TaggerType type, List<? extends HasWord> sentence) {
		MaxentTagger tag = getTagger(type);
		if (tag == null)
			return null;
		List<HasWord> result = null;
		// Each tagger is a single shared instance, so calls on it are serialized.
		synchronized (tag) {
			result = new ArrayList<HasWord>(tag.tagSentence(sentence));
		}
		return result;
	}
}
