/*
 * Builds a one-sentence story with four referents and five references, then adds the
 * indication-structure representation, which gives each reference a structure of nuclei and
 * modifiers. The tests check that these structures survive an XML export and import unchanged, and
 * that they follow cascading changes to the references while keeping a user's edits. They check
 * that a factory configuration translates the structures into indications, and that each build
 * rule reports the problems planted in the story. The helpers tokens, referent and structure find
 * descriptions by index or text, and describe prints the model as comparable strings.
 */
package edu.mit.story.tests.indications;

import static org.junit.Assert.assertEquals;

import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.core.rep.referent.change.CreateReferentChange;
import edu.mit.discourse.core.rep.referent.change.RemoveReferenceChange;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.check.Check;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.meta.check.ICheck;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.CascadingModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.Modifier;
import nil.ucm.indications2.core.rep.Nucleus;
import nil.ucm.indications2.core.rep.change.ModifyNucleusTypeChange;
import nil.ucm.indications2.core.rep.indication.IIndication;
import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.core.rep.indication.IndicationTranslationFactory;
import nil.ucm.indications2.core.rep.change.RemoveModifierChange;
import nil.ucm.indications2.core.rep.problems.NuclearArticleProblem;
import nil.ucm.indications2.core.rep.rules.ArticlesAreUsuallyDistinctiveModifiersRule;
import nil.ucm.indications2.core.rep.rules.IndTokenAccountingRule;
import nil.ucm.indications2.core.rep.rules.OneIndicationPerRefRule;
import nil.ucm.indications2.core.rep.rules.PersonalTitlesAreUsuallyModifiersRule;
import nil.ucm.indications2.core.rep.rules.PronounsAreUsuallyDistinctiveRule;
import nil.ucm.indications2.core.rep.rules.SubReferencesUnbrokenRule;
import nil.ucm.indications2.core.rep.rules.UnknownTypeRule;

import org.junit.Test;

/** I1, I2: indication structures, their decomposition, the seven rules, and their translation into indications. */
public class IndicationsTest {

	// tokens: Dr.0 Smith1 met2 the3 king4 of5 France6 in7 Paris8 .9 He10 smiled11 .12
	public static final String TEXT = "Dr. Smith met the king of France in Paris. He smiled.\n";

	/**
	 * One Timing is shared by every change these tests apply.
	 */
	static final Timing TIMING = new Timing("tester", true);

	/**
	 * Token descriptions are taken in model order. first and last are inclusive indices, so
	 * tokens(model, 3, 6) is "the king of France"; an index past the end throws
	 * IndexOutOfBoundsException.
	 */
	public static IDescSet tokens(IStoryModel model, int first, int last) {
		List<IDesc> all = new ArrayList<IDesc>(model.getData().getDescriptions(TokenRep.getInstance()));
		IDescSet result = new DescSet(TokenRep.getInstance());
		result.addAll(all.subList(first, last + 1));
		return result;
	}

	/** Referents Smith (Dr. Smith, He), king (the king of France), France and Paris; then their structures. */
	public static IMutableStoryModel story() {
		// The token indices in the comment above TEXT are the ones used by every call below.
		IMutableStoryModel model = Stories.model(TEXT, ReferentRep.getInstance(), POSRep.getInstance());
		model.applyChange(null, new CreateReferentChange("Smith", tokens(model, 0, 1), TIMING), true);
		// Token 10, "He", becomes the second reference of Smith. Later tests remove it through
		// getReferences().get(1).
		model.applyChange(null, new AddReferenceChange((IHasPosition) tokens(model, 10, 10), referent(model, "Smith"), TIMING), true);
		model.applyChange(null, new CreateReferentChange("king", tokens(model, 3, 6), TIMING), true);
		// France's reference, token 6, lies inside the king reference, tokens 3-6.
		model.applyChange(null, new CreateReferentChange("France", tokens(model, 6, 6), TIMING), true);
		model.applyChange(null, new CreateReferentChange("Paris", tokens(model, 8, 8), TIMING), true);
		// The structure rep is added after all the referents exist, so every reference gets a
		// structure: five, as DECOMPOSED lists.
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(IndicationStructureRep.getInstance()), null, null), true);
		return model;
	}

	public static IDesc referent(IStoryModel model, String name) {
		// Returns the first referent with that name, or null if none has it.
		for (IDesc d : model.getData().getDescriptions(ReferentRep.getInstance()))
			if (((IReferent) d.getData()).getName().equals(name))
				return d;
		return null;
	}

	/** The structure description of the reference text. */
	public static IDesc structure(IStoryModel model, String ref) {
		// Matches on the reference's display text, so "He" finds Smith's second reference and a
		// removed reference gives null.
		for (IDesc d : model.getData().getDescriptions(IndicationStructureRep.getInstance()))
			if (((IIndicationStructure) d.getData()).getReference().getDisplayText().equals(ref))
				return d;
		return null;
	}

	/** Each structure as "reference = nuclei / modifiers", constituents with their type initial. */
	public static List<String> describe(IStoryModel model) {
		List<String> result = new ArrayList<String>();
		for (IDesc d : model.getData().getDescriptions(IndicationStructureRep.getInstance())) {
			IIndicationStructure is = (IIndicationStructure) d.getData();
			// Produces e.g. "the king of France = king:U / France:U,the:U,of:U". " (copular)" is
			// appended only for copular predicates.
			result.add(is.getReference().getDisplayText() + " = " + texts(is.getNuclei()) + " / " + texts(is.getModifiers())
					+ (is.isCopularPredicate() ? " (copular)" : ""));
		}
		return result;
	}

	static String texts(List<? extends IConstituent> cs) {
		StringBuilder sb = new StringBuilder();
		for (IConstituent c : cs)
			sb.append(sb.length() == 0 ? "" : ",").append(c.getDisplayText()).append(':').append(c.getType().name().charAt(0));
		return sb.toString();
	}

	/**
	 * Entries follow the order of the structure descriptions; within the king structure, France
	 * comes before the and of.
	 */
	static final List<String> DECOMPOSED = Arrays.asList("Dr. Smith = Dr. Smith:U / ",
			"the king of France = king:U / France:U,the:U,of:U", "France = France:U / ", "Paris = Paris:U / ", "He = He:U / ");

	@Test
	public void referencesDecomposedAndKeptAcrossSaveAndReopen() {
		IMutableStoryModel model = story();
		assertEquals(DECOMPOSED, describe(model));
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		IMutableStoryModel read = new StoryModelImporter().importFromXML(new StringReader(xml), "indications");
		assertEquals(DECOMPOSED, describe(read));
		// Re-exporting the imported model must give the same XML, which shows the import keeps
		// everything the export writes.
		assertEquals(xml, XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(read)));
	}

	@Test
	public void structuresFollowTheReferences() {
		IMutableStoryModel model = story();
		IDesc paris = referent(model, "Paris");
		IDesc edited = structure(model, "Paris");
		// A hand edit: the Paris nucleus becomes distinctive before any cascade.
		model.applyChange(null, new ModifyNucleusTypeChange(edited, ((IIndicationStructure) edited.getData()).getNuclei().get(0),
				IndicationType.DISTINCTIVE, TIMING), true);
		// the Story Editor's model cascades each change to the factories; the user's edit stays
		model.applyChange(null, new CascadingModelChange(new AddReferenceChange((IHasPosition) tokens(model, 12, 12), paris,
				TIMING)), true);
		// The new reference, token 12, gets a sixth structure of its own, while Paris's edited
		// nucleus stays distinctive.
		assertEquals(". = .:U / ", describe(model).get(5));
		assertEquals("Paris = Paris:D / ", describe(model).get(3));
		IDesc he = structure(model, "He");
		model.applyChange(null, new ModifyNucleusTypeChange(he, ((IIndicationStructure) he.getData()).getNuclei().get(0),
				IndicationType.DISTINCTIVE, TIMING), true);
		IDesc smith = referent(model, "Smith");
		// Removes reference 1 of Smith, "He"; its structure goes with it, which leaves five.
		model.applyChange(null, new CascadingModelChange(new RemoveReferenceChange(
				((IReferent) smith.getData()).getReferences().get(1), smith, TIMING)), true);
		assertEquals(5, describe(model).size());
		assertEquals(null, structure(model, "He"));
		// a hand-edited structure goes with its referent, and the story reads back
		model.applyChange(null, new CascadingModelChange(new RemoveDescriptionsChange(referent(model, "Paris"))), true);
		assertEquals(null, structure(model, "Paris"));
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		assertEquals(describe(model), describe(new StoryModelImporter().importFromXML(new StringReader(xml), "indications")));
	}

	/** The story with its structures translated into indications; "He" is distinctive first. */
	public static IMutableStoryModel translated() {
		IMutableStoryModel model = story();
		IDesc he = structure(model, "He");
		// The edit is made before translation, so the indication for He carries a D type.
		model.applyChange(null, new ModifyNucleusTypeChange(he, ((IIndicationStructure) he.getData()).getNuclei().get(0),
				IndicationType.DISTINCTIVE, TIMING), true);
		// Maps each rep ID to the factory that builds it, so adding the two reps below runs the
		// translation.
		IRepConfiguration factories = new RepConfiguration(new FreeConfiguration("noid"));
		factories.put(RefExpRep.ID, "edu.mit.discourse.rep.refexp.factory.translation");
		factories.put(IndicationRep.ID, IndicationTranslationFactory.ID);
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(RefExpRep.getInstance(), IndicationRep.getInstance()),
				null, factories), true);
		return model;
	}

	/** Each indication as "referring expression = nuclei / modifiers". */
	public static List<String> describeIndications(IStoryModel model) {
		List<String> result = new ArrayList<String>();
		for (IDesc d : model.getData().getDescriptions(IndicationRep.getInstance())) {
			IIndication ind = (IIndication) d.getData();
			result.add(((IRefExp) ind.getReferringExpression().getData()).getDisplayText() + " = " + texts(ind.getNuclei())
					+ " / " + texts(ind.getModifiers()));
		}
		return result;
	}

	static String texts(Iterable<? extends nil.ucm.indications2.core.rep.indication.IConstituent> cs) {
		// The same format as the structure version, but each constituent prints its segments'
		// display text.
		StringBuilder sb = new StringBuilder();
		for (nil.ucm.indications2.core.rep.indication.IConstituent c : cs)
			sb.append(sb.length() == 0 ? "" : ",").append(c.getSegments().getDisplayText()).append(':')
					.append(c.getType().name().charAt(0));
		return sb.toString();
	}

	@Test
	public void structuresTranslatedIntoIndicationsKeptAcrossSaveAndReopen() {
		IMutableStoryModel model = translated();
		// In the indication, the king's modifiers appear in text order: the, of, France.
		List<String> expected = Arrays.asList("Dr. Smith = Dr. Smith:U / ", "the king of France = king:U / the:U,of:U,France:U",
				"France = France:U / ", "Paris = Paris:U / ", "He = He:D / ");
		assertEquals(expected, describeIndications(model));
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		IMutableStoryModel read = new StoryModelImporter().importFromXML(new StringReader(xml), "indications");
		assertEquals(expected, describeIndications(read));
		assertEquals(xml, XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(read)));
	}

	/** The problem names of the rule, each with the text it is on. */
	static List<String> problems(AbstractBuildRule rule, IStoryModel model) {
		List<String> result = new ArrayList<String>();
		// A rule may return null; this gives an empty list. Sorting makes the comparison
		// independent of the rule's order.
		IHasPositionSet<IStoryProblem> found = rule.build(model);
		if (found != null)
			for (IStoryProblem p : found)
				result.add(p.getName() + ": " + TextRep.getText(p, model.getData()));
		Collections.sort(result);
		return result;
	}

	@Test
	public void rulesReportTheProblems() {
		IMutableStoryModel model = story();
		IDesc he = structure(model, "He");
		// Planting the problems: He becomes descriptive and the king loses its first modifier,
		// France.
		model.applyChange(null, new ModifyNucleusTypeChange(he, ((IIndicationStructure) he.getData()).getNuclei().get(0),
				IndicationType.DESCRIPTIVE, TIMING), true);
		IDesc king = structure(model, "the king of France");
		IModifier france = ((IIndicationStructure) king.getData()).getModifiers().get(0);
		model.applyChange(null, new RemoveModifierChange(king, france, TIMING), true);
		// Removing Paris's structure leaves its reference unindicated.
		model.applyChange(null, new RemoveDescriptionsChange(structure(model, "Paris")), true);
		// A second structure for France, with a nucleus of type OTHER on token 6, gives France two
		// indications.
		add(model, new IndicationStructure(referent(model, "France"), 1, nuclei(model, IndicationType.OTHER, 6),
				Collections.<IModifier> emptyList(), false));

		assertEquals(Arrays.asList("non-distinctive article: the king of France"),
				problems(new ArticlesAreUsuallyDistinctiveModifiersRule(), model));
		assertEquals(Arrays.asList("unused tokens: the king of France"), problems(new IndTokenAccountingRule(), model));
		assertEquals(Arrays.asList("multiple indications: France", "unindicated reference: Paris"),
				problems(new OneIndicationPerRefRule(), model));
		assertEquals(Arrays.asList("nuclear personal title: Dr. Smith"),
				problems(new PersonalTitlesAreUsuallyModifiersRule(), model));
		assertEquals(Arrays.asList("distinctive pronoun: He"), problems(new PronounsAreUsuallyDistinctiveRule(), model));
		assertEquals(Arrays.asList("broken sub-reference: the king of France"), problems(new SubReferencesUnbrokenRule(), model));
		assertEquals(Arrays.asList("unknown type: Dr. Smith", "unknown type: France", "unknown type: the king of France"),
				problems(new UnknownTypeRule(), model));
	}

	/** A nucleus of the tokens of the given type. */
	static List<INucleus> nuclei(IStoryModel model, IndicationType type, int token) {
		List<ISegment> segs = new ArrayList<ISegment>();
		// One segment of a single token, wrapped in a single nucleus.
		segs.add(new edu.mit.story.core.desc.Segment(tokens(model, token, token), TokenRep.getInstance(), model.getData()));
		return Collections.<INucleus> singletonList(new Nucleus(segs, type));
	}

	static IDesc add(IMutableStoryModel model, IIndicationStructure is) {
		// The description takes the next free ID and the position computed from the structure.
		IDesc desc = new Desc(model.getNextID(), IndicationStructureRep.getInstance(), is.calculatePosition(), is, null);
		model.applyChange(null, new AddDescriptionsChange(desc), true);
		return desc;
	}

	/** The problems of a desc at one position hide each other, so the non-distinctive one is checked off here. */
	@Test
	public void nuclearArticleHasItsOwnCheck() {
		IMutableStoryModel model = story();
		// The king's structure is replaced by one whose nucleus is the article "the", token 3,
		// with the tokens of "king of France" as modifiers.
		model.applyChange(null, new RemoveDescriptionsChange(structure(model, "the king of France")), true);
		List<IModifier> mods = new ArrayList<IModifier>();
		for (int t = 4; t <= 6; t++)
			mods.add(new Modifier(tokens(model, t, t).first(), model.getData()));
		IDesc desc = add(model, new IndicationStructure(referent(model, "king"), 1, nuclei(model, IndicationType.DESCRIPTIVE, 3),
				mods, false));
		// The Check meta-description marks the non-distinctive article problem as checked, so the
		// rule's other problem for the same description can be seen.
		desc.getMetaData().addDesc(new MetaDesc<ICheck>(CheckMetaRep.getInstance(), desc,
				new Check("nil.ucm.indications2.core.problem.nonDistinctiveArticle")));
		List<String> checks = new ArrayList<String>();
		// The build result is used without a null check, so this rule is expected to return a set
		// here.
		for (IStoryProblem p : new ArticlesAreUsuallyDistinctiveModifiersRule().build(model))
			checks.add(p.getName() + ": " + p.getCheck());
		Collections.sort(checks);
		assertEquals(Arrays.asList("nuclear article: " + NuclearArticleProblem.ID), checks);
	}
}
