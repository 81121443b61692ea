/*
 * Assigns part-of-speech tags to a list of token strings using the Stanford tagger type given by
 * the subclass. doInit has the plugin load that tagger and waits for the job to finish. tag wraps
 * each string as a Word, sends the sentence through the plugin, and reads one tag per returned
 * word, keeping their order.
 */
package edu.mit.parsing.core.rep.pos;

import edu.mit.parsing.core.StanfordPlugin;
import edu.mit.story.core.algorithm.AbstractAlgorithm;
import edu.stanford.nlp.ling.HasTag;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.Word;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AbstractStanfordTagger extends AbstractAlgorithm implements
		IPOSTagger
{

	private final StanfordPlugin.TaggerType type;

	public AbstractStanfordTagger(final StanfordPlugin.TaggerType type)
	{
		if (type == null)
			throw new NullPointerException();
		this.type = type;
	}

	@Override
	protected boolean doInit()
	{
		final Job job = StanfordPlugin.getDefault().initializeTagger(this.type);
		try {
			job.join();
			return true;
		} catch (final InterruptedException e) {
			final IStatus status = new Status(IStatus.ERROR,
					StanfordPlugin.getDefault().getID(), e.getLocalizedMessage());
			StanfordPlugin.getDefault().getLog().log(status);
			return false;
		}
	}

	public List<String> tag(final List<String> tokens)
	{
		List<HasWord> s = new ArrayList<HasWord>();
		for (final String token : tokens) {
			s.add(new Word(token));
		}
		s = StanfordPlugin.getDefault().tag(this.type, s);
		final List<String> result = new ArrayList<String>(s.size());
		// Every word the plugin returns must carry a tag; an untagged word aborts the call with
		// IllegalStateException rather than leaving a gap in the result.
		for (final HasWord word : s)
			if (word instanceof HasTag) {
				final HasTag tag = (HasTag) word;
				result.add(tag.tag());
			} else
				throw new IllegalStateException();
		return result;
	}

}
