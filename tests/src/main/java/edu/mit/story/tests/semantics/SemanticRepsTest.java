/*
 * Builds one story holding exactly one description for each of nine semantic reps, plus a
 * referring expression and a coreference they point to. It saves the story to XML, reads it back,
 * and checks each rep's description by ID, serialized form and offset. A second test checks that
 * MergeTextsHandler offers the semantic merge profiles, and that the Time Links profile transfers
 * time links but not events.
 */
package edu.mit.story.tests.semantics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.refexp.RefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.rep.archetype.ArchetypalReferent;
import edu.mit.semantics.core.rep.archetype.Archetype;
import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.context.ContextArg;
import edu.mit.semantics.core.rep.context.ContextRelation;
import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.core.rep.context.ContextRole;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.Event;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.core.rep.function.Function;
import edu.mit.semantics.core.rep.function.FunctionInstance;
import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.FunctionTag;
import edu.mit.semantics.core.rep.function.IFunctionInstance.InstanceType;
import edu.mit.semantics.core.rep.mentalstate.MentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.core.rep.move.Move;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.semantics.core.rep.timelink.LinkTypeTemporal;
import edu.mit.semantics.core.rep.timelink.TimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.semantics.core.rep.valence.EventValence;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.core.rep.valence.ValenceRep;
import edu.mit.story.core.datamodel.MergeModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.ui.handlers.MergeTextsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/** M4-M12: the semantic representations are saved and read back; the merge profiles are offered. */
public class SemanticRepsTest {

	/** A description of the data, added to the model. */
	static IDesc add(IMutableStoryModel model, IRep rep, IStructuredData data) {
		// The ID comes from the model's next free ID and the position from the data itself, so the
		// data must be complete before the description is built.
		IDesc desc = new Desc(model.getNextID(), rep, data.calculatePosition(), data, null);
		model.applyChange(null, new AddDescriptionsChange(desc), true);
		return desc;
	}

	/** One segment of the tokens inside the position. */
	static ISegmentSet tokens(IStoryModel model, int offset, int length) {
		// Tokens of the position are taken through closedSet. All of them go into a single
		// segment.
		IDescSet tokens = model.getData().getDescriptions(TokenRep.getInstance()).closedSet(new SimplePosition(offset, length));
		return new SegmentSet(Collections.singleton(new Segment(tokens, TokenRep.getInstance(), model.getData())));
	}

	/** An event over the tokens, its own head, with no polarity, cardinality or modality tokens. */
	static Event event(IStoryModel model, int offset, int length, EventClass c, POS pos, Tense tense) {
		ISegmentSet tokens = tokens(model, offset, length);
		// The same segment set is passed as both the event's tokens and its head.
		return new Event(c, tokens, tokens, pos, tense, Aspect.NONE, true, null, 1, null, null);
	}

	/** The model saved as a .sty file and read back. */
	static IMutableStoryModel reopen(IStoryModel model) throws Exception {
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		List<IResult> results = new ArrayList<IResult>();
		IMutableStoryModel read = StoryModelImporter.extractModel(Stories.file("semantics.sty", xml), results);
		// The importer's results are used as the failure message, so a failed read shows why.
		assertNotNull(results.toString(), read);
		return read;
	}

	@Test
	public void everyRepIsWrittenAndReadBack() throws Exception {
		List<IRep> reps = Arrays.asList(EventRep.getInstance(), Timex3Rep.getInstance(), TimeLinkRep.getInstance(),
				ValenceRep.getInstance(), MentalStateRep.getInstance(), ArchetypeRep.getInstance(), FunctionRep.getInstance(),
				MoveRep.getInstance(), ContextRelationRep.getInstance());
		// Offsets in this text: "John" 0-4, "gave" 5-9, "at" 22-24, "noon" 25-29. (0, 21) covers
		// "John gave Mary a book".
		IMutableStoryModel model = Stories.model("John gave Mary a book at noon.\n", reps.toArray(new IRep[0]));
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc coref = add(model, CorefRep.getInstance(), new Coref("John", Collections.singleton(john)));
		IDesc gave = add(model, EventRep.getInstance(), event(model, 5, 4, EventClass.OCCURRENCE, POS.VERB, Tense.PAST));
		IDesc noon = add(model, Timex3Rep.getInstance(), new Timex3(tokens(model, 25, 4), ITimex3.Type.TIME,
				ITimex3.Mod.NONE, ITimex3.Function.NONE, null, null));
		// The link says "gave" is included in "noon". Its signal is the single segment for the
		// token "at".
		add(model, TimeLinkRep.getInstance(), new TimeLink(LinkTypeTemporal.IS_INCLUDED, gave, noon, tokens(model, 22, 2).first()));
		add(model, ValenceRep.getInstance(), new EventValence(Valence.POSITIVE, gave));
		add(model, MentalStateRep.getInstance(), new MentalState(Valence.POSITIVE, coref, gave));
		add(model, ArchetypeRep.getInstance(), new ArchetypalReferent(Archetype.DONOR, coref));
		IDesc gift = add(model, FunctionRep.getInstance(), new Function(FunctionTag.RECEIPT,
				Arrays.asList(new FunctionInstance(InstanceType.ACTUAL, tokens(model, 0, 21)),
						new FunctionInstance(InstanceType.IMPLIED, tokens(model, 25, 4)))));
		add(model, MoveRep.getInstance(), new Move(1, Collections.singleton(gift)));
		IContextRole giver = new ContextRole(SemanticsPlugin.getDefault().getFrameManager().getRoleSets().get("give.01").getRole("ARG0", ""));
		// Two arguments: John in the give.01 ARG0 role, and the event "gave" with no role.
		add(model, ContextRelationRep.getInstance(), new ContextRelation(null, new ContextArg(0, giver, john, 0),
				new ContextArg(1, IContextRole.NONE, gave, 1)));
		IMutableStoryModel read = reopen(model);
		for (IRep rep : reps) {
			// Each listed rep got exactly one add above, so a count other than one means a
			// description was lost or duplicated.
			assertEquals(rep.getID(), 1, model.getData().getDescriptions(rep).size());
			IDesc desc = model.getData().getDescriptions(rep).first();
			// The copy is found by the original's ID, so the import must keep description IDs.
			IDesc back = read.getData().getDescription(desc.getID());
			// The data are compared through the rep's own serialization rather than by object
			// equality.
			assertEquals(rep.getID(), rep.serialize(desc.getData()), rep.serialize(back.getData()));
			assertEquals(rep.getID(), desc.getOffset(), back.getOffset());
		}
	}

	@Test
	public void mergeProfilesAreOffered() throws Exception {
		// The map goes from a profile's display name to its extension ID.
		Map<String, String> profiles = new MergeTextsHandler.MergeProfileTypes().getParameterValues();
		assertEquals("edu.mit.semantics.core.mergeProfiles.semRoles", profiles.get("Semantic Roles"));
		assertEquals("edu.mit.semantics.core.mergeProfiles.contextProps", profiles.get("Context Properties"));
		MergeModel timeLinks = null;
		// The extension whose ID matches the "Time Links" profile is instantiated to read its
		// transfer settings.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(MergeTextsHandler.EXTENSION_POINT))
			if (profiles.get("Time Links").equals(e.getAttribute("id")))
				timeLinks = (MergeModel) e.createExecutableExtension("class");
		assertEquals(Boolean.TRUE, timeLinks.getSourceTransferReps().get(TimeLinkRep.getInstance()));
		// Time links are transferred from the source, but events, which are mapped to FALSE, are
		// not.
		assertEquals(Boolean.FALSE, timeLinks.getSourceTransferReps().get(EventRep.getInstance()));
	}
}
