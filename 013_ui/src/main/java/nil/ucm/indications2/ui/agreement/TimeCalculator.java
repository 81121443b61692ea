/*
 * Measures how long annotation of each story file took, from its timing metadata. The
 * resource-level calculate finds target files and imports each model, handing the same results
 * list to the extractor and the importer, then appends one time result per imported model. The
 * per-model calculate gathers timings through extractTimings, turns each into a duration, sorts
 * them and merges them in calculatePeriods into periods split by gaps over idleTimeout. The
 * builder then gets the summed period length, the start of the longest period, the first period's
 * start and the last period's end.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.measure.StoryFileExtractor;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public class TimeCalculator
{
	// ==================================================================================================
	// Members & Paraemter(s)
	
	private final IRep rep;
	
	/**
	 * The rep may be null, in which case extractTimings gathers timings of every kind instead of
	 * those of one rep.
	 */
	public TimeCalculator (IRep rep)
	{
		this.rep = rep;
	}
	
	/**
	 * Gap in milliseconds; 300000 ms is 5 minutes. A duration starting more than this after the
	 * current period's end starts a new period.
	 */
	private final long idleTimeout = 300000; // 5 minutes
	
	// ==================================================================================================
	// Interface to Scanning
	
	public List<IResult> calculate (IResource resource, IProgressMonitor monitor)
	{
		if (null == resource)
			throw new NullPointerException ();
		List<IResult> results = new LinkedList<IResult> ();
		
		List<IFile> files = StoryFileExtractor.getInstance().getTargets(resource, results);
		// One unit of work per target file; each is counted after processing whether or not a
		// model was imported.
		monitor.beginTask ("Calculating Counts", files.size());
		for (IFile file : files)
		{
			monitor.subTask ("Processing " + file.getName());
			IStoryModel model = StoryModelImporter.extractModel(file, results);
			// Files whose model could not be imported add no time result.
			if (null != model)
			{
				ITimeResult result = calculate (file, model);
				results.add(result);
			}
			monitor.worked(1);
			// Cancellation is checked after each file, so the results gathered so far are returned
			// and monitor.done() is not reached on this path.
			if (monitor.isCanceled()) return results;
		}
		monitor.done();
		return results;
	}

	// ==================================================================================================
	// Interface to Calculation
	
	public ITimeResult calculate (IFile file, IStoryModel model)
	{
		if (null == model)
			throw new NullPointerException ();
		
		List<ITiming> timings = extractTimings(rep, model);
		TimeResult.TimeResultBuilder builder = new TimeResult.TimeResultBuilder ();
		builder.rep = rep;
		
		List<IDuration> durs = new LinkedList<IDuration> ();
		for (ITiming timing : timings)
		{
			// A timing with only one endpoint still counts, through the single-argument Duration
			// constructor; only timings with neither are dropped.
			if (timing.getStart() != null && timing.getStop() != null)
				durs.add(new Duration (timing.getStart().getTime(), timing.getStop().getTime()));
			else if (timing.getStart() != null)
				durs.add(new Duration (timing.getStart()));
			else if (timing.getStop() != null)
				durs.add(new Duration (timing.getStop()));
			// if both are null, ignore
		}

		// Copied into an ArrayList for sorting by IDuration's natural order; calculatePeriods
		// walks the list in that order and treats each duration as starting no earlier than the
		// previous one.
		durs = new ArrayList<IDuration> (durs);
		Collections.sort(durs);

		// If no timing had a start or stop, durs is empty and a zero-time result is returned.
		if (durs.isEmpty()) return builder.toResult(file);

		LinkedList<IDuration> periods = calculatePeriods (durs);
		
		// The comparison is strict, so among equally long periods the earliest wins: with lengths
		// 10, 30 and 30, the centroid is the second period's start.
		IDuration longestPeriod = periods.getFirst();
		for (IDuration period : periods)
		{
			// Overlapping durations were merged into one period first, so the total counts shared
			// time once.
			builder.total += period.getLength();
			if (period.getLength() > longestPeriod.getLength())
				longestPeriod = period;
		}

		builder.centroid = longestPeriod.getStart();
		builder.start = periods.getFirst().getStart();
		builder.end = periods.getLast().getEnd();
		
		return builder.toResult(file);
	}

	/**
	 * Merges sorted durations into periods and always returns at least one, which the caller's
	 * getFirst and getLast rely on.
	 */
	protected LinkedList<IDuration> calculatePeriods (List<IDuration> durations)
	{
		LinkedList<IDuration> periods = new LinkedList<IDuration> ();
		// Requires a non-empty list. The period opens as an empty span at the first start, which
		// the first duration then extends.
		IDuration first = durations.get(0);
		long periodStart = first.getStart();
		long periodEnd = first.getStart();
		for (IDuration d : durations)
		{
			// Example: periodEnd = 0. A duration starting at 240000 extends the period, while one
			// starting at 360000 (> 300000) closes it and opens a new one.
			if (d.getStart() <= periodEnd + idleTimeout)
			{
				// Math.max stops a duration nested inside the period from pulling its end back.
				periodEnd = Math.max(periodEnd, d.getEnd());
			}
			else
			{
				// The gap exceeded idleTimeout, so the current period is closed and the new one
				// starts exactly at this duration.
				periods.add (new Duration (periodStart, periodEnd));
				periodStart = d.getStart();
				periodEnd = d.getEnd();
			}
		}
		// The period still open when the loop ends is added here.
		periods.add (new Duration(periodStart, periodEnd));
		return periods;
	}
	
	// ==================================================================================================
	// Utility Methods

	public static List<ITiming> extractTimings (IRep rep, IStoryModel model)
	{
		if (null == rep)
		{
			return extractAllTimings (model);
		}
		else
		{
			List<ITiming> result = new LinkedList<ITiming> ();

			// A model that does not support the rep yields an empty list, so the caller returns a
			// zero-time result.
			if (! model.supports(rep)) return result;
			IMetaDataMap map = model.getData().getMetadata();
			if (map.containsKey(TimingMetaRep.getInstance()))
			{
				// Model-level timings are kept only when their descriptor's rep is the same object
				// as the requested one.
				for (IMetaDesc<ITiming> desc : map.get((IMetaRep) TimingMetaRep.getInstance()))
					if (desc.getRep() == rep) result.add(desc.getData());
			}
			// Timings attached to each description of the rep are appended after the model-level
			// ones.
			for (IDesc desc : model.getData().getDescriptions(rep))
				extractTimings (desc.getMetaData(), result);
			return result;
		}
	}
	
	/**
	 * Collects model-level timings first, then those on every description in the model, in
	 * iteration order.
	 */
	public static List<ITiming> extractAllTimings (IStoryModel model)
	{
		List<ITiming> result = new LinkedList<ITiming> ();
		extractTimings (model.getData().getMetadata(), result);
		for (IDesc desc : model.getData())
			extractTimings (desc.getMetaData(), result);
		return result;
	}

	/**
	 * Appends to the caller's list and leaves it unchanged when the map has no timing entry.
	 */
	protected static void extractTimings (IMetaDataMap map, List<ITiming> timings)
	{
		if (map.containsKey(TimingMetaRep.getInstance()))
		{
			for (IMetaDesc<ITiming> desc : map.get((IMetaRep) TimingMetaRep.getInstance()))
				timings.add(desc.getData());
		}
	}
}
