package edu.mit.parsing.core;

import edu.mit.parsing.core.rep.parse.IParser;
import edu.mit.parsing.core.rep.pos.IPOSTagger;
import edu.mit.parsing.core.rep.sentence.SentenceDetectorManager;
import edu.mit.parsing.core.rep.stem.IStemmer;
import edu.mit.parsing.core.rep.tag.tagset.manager.ITagsetManager;
import edu.mit.parsing.core.rep.tag.tagset.manager.TagsetManager;
import edu.mit.parsing.core.rep.token.TokenizerManager;
import edu.mit.story.core.IdentifiedPlugin;
import edu.mit.story.core.algorithm.AlgorithmManager;
import edu.mit.story.core.algorithm.IAlgorithmManager;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the parsing core plug-in. It hands out the registries of tokenizers, sentence
 * detectors, taggers, parsers and stemmers, each read from its extension point on first use (a
 * failed read is tried again on the next call), and runs the manager of the workspace's tagset
 * files.
 */
public class ParsingPlugin extends IdentifiedPlugin {

	public static final String ID = "edu.mit.parsing.core";

	private static ParsingPlugin plugin;

	private final TokenizerManager tokenizerManager = new TokenizerManager();
	private final SentenceDetectorManager detectorManager = new SentenceDetectorManager();
	private final AlgorithmManager<IPOSTagger> taggerManager = new AlgorithmManager<IPOSTagger>(ID + ".taggers", "tagger");
	private final AlgorithmManager<IParser> parserManager = new AlgorithmManager<IParser>(ID + ".parsers", "parser");
	private final AlgorithmManager<IStemmer> stemmerManager = new AlgorithmManager<IStemmer>(ID + ".stemmers", "stemmer");
	private TagsetManager tagsetManager;

	public ParsingPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance, or null before construction and after stop.
	 */
	public static ParsingPlugin getDefault() {
		return plugin;
	}

	/**
	 * Starts the tagset manager: it takes part in workspace saves, catches up on the changes made
	 * since the last save and then follows the workspace's changes.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		tagsetManager = new TagsetManager();
		tagsetManager.init();
		tagsetManager.load(workspace.addSaveParticipant(ID, tagsetManager));
		workspace.addResourceChangeListener(tagsetManager, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(tagsetManager);
		workspace.removeSaveParticipant(ID);
		plugin = null;
		super.stop(context);
	}

	/**
	 * The manager of the tagset files in the workspace.
	 */
	public ITagsetManager getTagsetManager() {
		return tagsetManager;
	}

	/**
	 * The registry of tokenizers (extension point edu.mit.parsing.core.tokenizers).
	 */
	public TokenizerManager getTokenizerManager() {
		tokenizerManager.init();
		return tokenizerManager;
	}

	/**
	 * The registry of sentence detectors (extension point edu.mit.parsing.core.sentenceDetectors).
	 */
	public SentenceDetectorManager getSentenceDetectorManager() {
		detectorManager.init();
		return detectorManager;
	}

	/**
	 * The registry of part-of-speech taggers (extension point edu.mit.parsing.core.taggers).
	 */
	public IAlgorithmManager<IPOSTagger> getTaggerManager() {
		taggerManager.init();
		return taggerManager;
	}

	/**
	 * The registry of parsers (extension point edu.mit.parsing.core.parsers).
	 */
	public IAlgorithmManager<IParser> getParserManager() {
		parserManager.init();
		return parserManager;
	}

	/**
	 * The registry of stemmers (extension point edu.mit.parsing.core.stemmers).
	 */
	public IAlgorithmManager<IStemmer> getStemmerManager() {
		stemmerManager.init();
		return stemmerManager;
	}
}
