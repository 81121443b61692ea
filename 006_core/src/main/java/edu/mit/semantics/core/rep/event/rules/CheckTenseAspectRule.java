/*
 * Compares each event's annotated tense and aspect with what EventClassifer guesses from the
 * event's tokens, and reports disagreements as UnexpectedTenseAspectProblem warnings. A single
 * EventModel built over the story model is reused: for each event with both features given, it is
 * cleared, filled with that event's token segments and POS, and classified. Disagreements go into
 * a map from event to the guessed tense and aspect. Events already checked off under
 * UnexpectedTenseAspectProblem.ID are removed, and the rest become problems; null is returned when
 * none remain.
 */
package edu.mit.semantics.core.rep.event.rules;

import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.EventClassifer;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.core.rep.event.model.EventModel;
import edu.mit.semantics.core.rep.event.model.IEventModel;
import edu.mit.semantics.core.rep.event.problems.UnexpectedTenseAspectProblem;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.IMetaDataSet;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.util.EntryImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A build rule that checks to see if annotated aspects or tenses on events
 * were correct.
 */
public class CheckTenseAspectRule extends AbstractBuildRule {
	
	static public final String ID = CheckTenseAspectRule.class.getCanonicalName();
	
	
	/**
	 * Creates a new build rule.
	 */
	public CheckTenseAspectRule() {
		super(EventRep.getInstance());
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		// Each value pairs the guessed tense and aspect; a null half means that feature agreed or
		// could not be guessed, and the problem uses this to word its message.
		Map<IDesc, Map.Entry<Tense, Aspect>> problems =
				new HashMap<IDesc, Map.Entry<Tense, Aspect>>();
		EventClassifer classifier = EventClassifer.getInstance();
		IEventModel eventModel = new EventModel(model);
		
		for (IDesc d : model.getData()
				.getDescriptions(EventRep.getInstance())) {
			
			IEvent event = (IEvent) d.getData();
			// These stay null unless the classifier's guess differs from the annotation.
			Tense tense = null;
			Aspect aspect = null;
			
			// Check to see if we can even do this; if the tense or aspect
			// is not given we can't reasonably do a check
			if (event.getTense() != Tense.UNSPECIFIED &&
					event.getAspect() != Aspect.UNSPECIFIED) {
				
				// Fill the classifier's model with the event's tokens so the
				// classifier can guess the tense and aspect
				eventModel.clear();
				// The model is shared across all events, so it is cleared just before being given
				// this event's full and head token segments.
				eventModel.getEventModel().setSegments(event.getEventTokens());
				eventModel.getHeadModel().setSegments(event.getHeadTokens());
				if (event.getPolarityTokens() != null) {
					eventModel.getPolarityModel().setSegment(event
							.getPolarityTokens().getDescs());
				} else {
					// With no polarity tokens the model is flagged empty instead of given a
					// segment; modality below follows the same pattern.
					eventModel.setPolarityEmpty(true);
				}
				if (event.getModalityTokens() != null) {
					eventModel.getModalityModel().setSegment(event
							.getModalityTokens().getDescs());
				} else {
					eventModel.setModalityEmpty(true);
				}
				eventModel.setPOS(event.getPOS());
			
				// classify writes its guesses back into eventModel, where getTense and getAspect
				// read them below.
				classifier.classify(eventModel);
				
				// A guess of UNSPECIFIED counts as no opinion and is never reported. For example,
				// a differing aspect guess paired with an UNSPECIFIED tense guess yields the entry
				// (null, guessed aspect).
				if (eventModel.getTense() != Tense.UNSPECIFIED) {
					if (event.getTense() != eventModel.getTense()) {
						tense = eventModel.getTense();
					}
				}
				
				if (eventModel.getAspect() != Aspect.UNSPECIFIED) {
					if (event.getAspect() != eventModel.getAspect()) {
						aspect = eventModel.getAspect();
					}
				}
				
				// Only events with at least one disagreement enter the map.
				if (tense != null || aspect != null) {
					Map.Entry<Tense, Aspect> entry =
							new EntryImpl<Tense, Aspect>(tense, aspect);
					problems.put(d, entry);
				}
			}
			
		}
		
		// Check the problem against annotations that we know about
		Iterator<IDesc> i = problems.keySet().iterator();
		while (i.hasNext()) {
			IDesc cd = i.next();
			IMetaDataSet<ICheck> checks = cd.getMetaData()
					.get(CheckMetaRep.getInstance());
			for (IMetaDesc<ICheck> check : checks) {
				if (check.getData().getCheck()
						.equals(UnexpectedTenseAspectProblem.ID)) {
					// It's ignorable, so don't report
					i.remove();
				}
			}
		}
		
		if (problems.isEmpty()) {
			return null;
		}
		
		IHasPositionSet<IStoryProblem> result =
				new HasPositionSet<IStoryProblem>();
		
		if (!isCompressing()) {
			for (Map.Entry<IDesc, Map.Entry<Tense, Aspect>> e :
					problems.entrySet()) {
				// No setCheck call is needed because the UnexpectedTenseAspectProblem constructor
				// sets its check to its own ID.
				result.add(new UnexpectedTenseAspectProblem(e.getKey(),
						e.getValue().getKey(), e.getValue().getValue(), getID()));
			}
			return result;
		}
		
		// The combined problem takes the whole map and words its message from a single entry only
		// when the map holds exactly one event.
		result.add(new UnexpectedTenseAspectProblem(problems, getID()));
		return result;
	}
	
}
