/*
 * Tallies annotation statistics for story files and then rolls them up into totals. The
 * resource-level calculate finds the target files and builds one count result per file from that
 * file's story model. It then sums those per-file results into one total for each parent folder
 * and a final total for the starting resource. Per-file counting runs the four count methods in
 * order on one shared builder. Any exception while counting a file becomes an error result for
 * that file instead of stopping the run.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.measure.Result;
import edu.mit.story.core.measure.StoryFileExtractor;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.ui.agreement.CountResult.CountResultBuilder;
import nil.ucm.indications2.ui.agreement.TimeResult.TimeResultBuilder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class CountCalculator {
	public List<IResult> calculate(IResource r, IProgressMonitor pm) {
		
		if (r == null)
			throw new NullPointerException();

		// This list is handed to the extractor and the importer as an argument, and the totals
		// step later reads the per-file results back out of it.
		List<IResult> results = new LinkedList<IResult>();
		List<IFile> files = StoryFileExtractor.getInstance().getTargets(r, results);
		// Parent folders of the processed files, each kept once by the set; every folder gets its
		// own total.
		Set<IResource> tests = new HashSet<IResource>();

		// One work unit per file plus one for the totals step, matching the pm.worked calls below.
		pm.beginTask("Calculating Counts", files.size() + 1);
		for (IFile file : files) {
			String msg = "Processing " + file.getName();
			pm.subTask(msg);
			Debug.err(msg);
			
			tests.add(file.getParent());
			
			IStoryModel model = StoryModelImporter.extractModel(file, results);
			// A null model gets no count result here.
			if (model != null)
				results.add(calculate(file, model));
			pm.worked(1);

			// Cancelling skips the overall totals
			if (pm.isCanceled())
				return results;
		}
		
		// Sized for the folders plus the starting resource. r is removed and then appended, so it
		// is handled exactly once and its total comes last, even when r is itself a parent folder.
		List<IResource> testList = new ArrayList<IResource>(tests.size() + 1);
		tests.remove(r);
		testList.addAll(tests);
		testList.add(r);

		pm.subTask("Calculating overall agreement");
		List<ICountResult> overall = new ArrayList<ICountResult>(testList.size());
		for (IResource test : testList) {
			ICountResult result = calculateOverall(r, results, test);
			if (result == null)
				continue;
			overall.add(result);
		}
		// Totals are added only after the loop. Adding them inside it would let a later total,
		// such as the one for r, find earlier folder totals as ICountResults under its path and
		// count them twice.
		results.addAll(overall);
		pm.worked(1);

		pm.done();
		
		return results;
	}
	
	public IResult calculate(IFile file, IStoryModel model) {

		if (model == null)
			throw new NullPointerException();

		try {

			// One builder accumulates all counts for this file; the count methods only add to its
			// fields.
			CountResultBuilder builder = new CountResultBuilder();
			
			// Word count
			countWords(model, builder);

			// Sentences
			countSentences(model, builder);

			// Referent count
			countReferents(model, builder);
			
			// Indications
			countIndications(model, builder);

			// Annotation time, if the file has timings
			if (!TimeCalculator.extractAllTimings(model).isEmpty())
				builder.timeResult = new TimeCalculator(null).calculate(file, model);
			
			return builder.toResult(file);
			
		} catch (Exception e) {
			// Any failure, including the IllegalArgumentException a count method throws for an
			// unsupported representation, becomes an error result for this file, so the remaining
			// files still get counted.
			e.printStackTrace();
			return new Result(file, "Error counting file", e);
		}
	}
	
	/**
	 * Counts token descriptions whose surface passes isWord, and throws if the model lacks the
	 * token representation.
	 */
	protected void countWords(IStoryModel model, CountResultBuilder counts) {
		
		IRep rep = TokenRep.getInstance();
		if (!model.supports(rep))
			throw new IllegalArgumentException("Model doesn't support " + rep.getName());
		
		for (IDesc desc : model.getData().getDescriptions(rep)) {
			IToken token = (IToken) desc.getData();
			
			String word = token.getSurface();
			if (isWord(word))
				counts.words++;
		}
	}
	
	protected void countSentences(IStoryModel model, CountResultBuilder counts) {
		
		IRep rep = SentenceRep.getInstance();
		
		if (!model.supports(rep))
			throw new IllegalArgumentException("Model doesn't support " + rep.getName());
		
		// Adds the number of sentence descriptions, not a word count per sentence.
		counts.sentences += model.getData().getDescriptions(rep).size();
	}
	
	/**
	 * For each referent, adds one referent and its number of references, and keeps the largest
	 * single count. For example, referents with 2 and 5 references give referents 2, references 7
	 * and maxReferences 5.
	 */
	protected void countReferents(IStoryModel model, CountResultBuilder counts) {
		
		IRep rep = ReferentRep.getInstance();
		
		if (!model.supports(rep))
			throw new IllegalArgumentException("Model doesn't support " + rep.getName());
		
		for (IDesc desc : model.getData().getDescriptions(rep)) {
			IReferent ref = (IReferent) desc.getData();
			
			counts.referents++;

			int numRefs = ref.getReferences().size();
			counts.references += numRefs;
			
			counts.maxReferences = Math.max(counts.maxReferences, numRefs);
		}
		
	}


	protected void countIndications(IStoryModel model, CountResultBuilder counts) {
		
		IRep rep = IndicationStructureRep.getInstance();
		
		if (!model.supports(rep))
			throw new IllegalArgumentException("Model doesn't support " + rep.getName());
		
		for (IDesc desc : model.getData().getDescriptions(rep)) {
			IIndicationStructure indication = (IIndicationStructure) desc.getData();
			
			counts.indications++;
			
			// An indication is descriptive if any nucleus or modifier is DESCRIPTIVE. Otherwise it
			// counts as distinctive, even when it has none at all.
			boolean descriptive = false;
			
			// Copular predicates count only toward indications and copReferences. The continue
			// skips their nuclei, modifiers, maxima and the descriptive/distinctive split.
			if (indication.isCopularPredicate()) {
				counts.copReferences++;
				continue;
			}
			
			
			for (INucleus n : indication.getNuclei()) {
				counts.nuclei++;
				// A nucleus of any type other than these two adds only to nuclei.
				switch (n.getType()) {
				case DESCRIPTIVE:
					counts.descNuclei++;
					descriptive = true;
					break;

				case DISTINCTIVE:
					counts.distNuclei++;
					break;
				}
			}
			
			counts.maxNuclei = Math.max(counts.maxNuclei, indication.getNuclei().size());

			for (IModifier m : indication.getModifiers()) {
				counts.modifiers++;
				switch (m.getType()) {
				case DESCRIPTIVE:
					counts.descModifiers++;
					descriptive = true;
					break;

				case DISTINCTIVE:
					counts.distModifiers++;
					break;
				}
			}
			
			counts.maxModifiers = Math.max(counts.maxModifiers, indication.getModifiers().size());

			if (descriptive)
				counts.descReferences++;
			else
				counts.distReferences++;
		}
	}
	
	/**
	 * Sums every ICountResult in resultList whose target lies under test's project-relative path,
	 * so a folder total includes files in nested folders. For test a/, targets a/x.sty and
	 * a/b/y.sty both count, but a2/z.sty does not. Counts add up, while the max fields take the
	 * largest value.
	 */
	protected ICountResult calculateOverall(IResource r, List<IResult> resultList, IResource test) {

		IPath testPath = test.getProjectRelativePath();
		
		List<ICountResult> results = new LinkedList<ICountResult>();
		for (IResult result : resultList) {
			if (!(result instanceof ICountResult))
				continue;

			if (!testPath.isPrefixOf(result.getTarget().getProjectRelativePath()))
				continue;
			
			results.add((ICountResult) result);
		}
		
		
		CountResultBuilder builder = new CountResultBuilder();
		TimeResultBuilder timeBuilder = new TimeResultBuilder();
		// These sentinels make the first result's start and end replace them; with no matching
		// results they stay at these extremes.
		timeBuilder.start = Long.MAX_VALUE;
		timeBuilder.end = Long.MIN_VALUE;
		for (ICountResult result : results) {
			
			builder.words += result.getWords();
			builder.sentences += result.getSentences();
			
			builder.referents += result.getReferents();
			builder.references += result.getReferences();
			builder.maxReferences = Math.max(result.getMaxReferences(), builder.maxReferences);
			builder.distReferences += result.getDistinctiveRefs();
			builder.descReferences += result.getDescriptiveRefs();
			builder.copReferences += result.getCopularRefs();
			
			builder.indications += result.getIndications();
			
			builder.nuclei += result.getNuclei();
			builder.maxNuclei = Math.max(result.getMaxNuclei(), builder.maxNuclei);
			builder.distNuclei += result.getDistinctiveNucs();
			builder.descNuclei += result.getDescriptiveNucs();

			builder.modifiers += result.getModifiers();
			builder.maxModifiers = Math.max(result.getMaxModifiers(), builder.maxModifiers);
			builder.distModifiers += result.getDistinctiveMods();
			builder.descModifiers += result.getDescriptiveMods();
			
			timeBuilder.start = Math.min(timeBuilder.start, result.getTimeResult().getStart());
			timeBuilder.end = Math.max(timeBuilder.end, result.getTimeResult().getEnd());
			timeBuilder.total += result.getTimeResult().getTotal();
			// Keeps the rep of the last result read.
			timeBuilder.rep = result.getTimeResult().getRep();
		}

		builder.timeResult = timeBuilder.toResult(test);
		
		return builder.toResult(test);
	}
	
	/**
	 * Returns true when the token holds at least one letter or digit, except the possessive 's in
	 * any case. So "don't" and "42" pass, while ",", "--", "'S" and an empty string fail.
	 */
	protected static boolean isWord(String token) {
		
		if (token.equalsIgnoreCase("'s"))
			return false;
		
		for (int i = 0; i < token.length(); ++i) {
			if (Character.isLetterOrDigit(token.charAt(i)))
				return true;
		}
		
		return false;
	}
}
