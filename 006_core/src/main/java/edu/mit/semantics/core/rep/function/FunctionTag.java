package edu.mit.semantics.core.rep.function;

import edu.mit.story.core.descriptor.IHasName;

/**
 * The functions of the dramatis personae in Propp's morphology of the folktale, in their order in
 * the tale.
 */
public enum FunctionTag implements IFunctionTag, IHasName {
	ABSENTATION("Absentation"),
	INTERDICTION("Interdiction"),
	VIOLATION("Violation"),
	RECONNAISSANCE("Reconnaissance"),
	DELIVERY("Delivery"),
	TRICKERY("Trickery"),
	COMPLICITY("Complicity"),
	VILLAINY("Villainy"),
	LACK("Lack"),
	MEDIATION("Mediation"),
	COUNTERACTION("Beginning Counteraction"),
	DEPARTURE("Departure"),
	DONOR_FUNCTION("First Function of the Donor"),
	HERO_REACTION("Hero's Reaction"),
	RECEIPT("Receipt of a Magical Agent"),
	GUIDANCE("Guidance"),
	STRUGGLE("Struggle"),
	BRANDING("Branding"),
	VICTORY("Victory"),
	LIQUIDATION("Liquidation"),
	RETURN("Return"),
	PURSUIT("Pursuit"),
	RESCUE("Rescue"),
	UNRECOGNIZED_ARRIVAL("Unrecognized Arrival"),
	UNFOUNDED_CLAIMS("Unfounded Claims"),
	DIFFICULT_TASK("Difficult Task"),
	SOLUTION("Solution"),
	RECOGNITION("Recognition"),
	EXPOSURE("Exposure"),
	TRANSFIGURATION("Transfiguration"),
	PUNISHMENT("Punishment"),
	WEDDING("Wedding");

	private final String name;

	private FunctionTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name of the tag constant, as functions are written.
	 */
	public static String serialize(IFunctionTag tag) {
		return ((FunctionTag) tag).name();
	}
}
