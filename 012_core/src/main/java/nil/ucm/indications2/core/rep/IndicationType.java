package nil.ucm.indications2.core.rep;

import edu.mit.story.core.descriptor.IHasDescription;

/**
 * The function of a nucleus or modifier in an indication structure.
 */
public enum IndicationType implements IHasDescription {

	DISTINCTIVE("Distinctive"),
	DESCRIPTIVE("Descriptive"),
	OTHER("Other"),
	UNKNOWN("Unknown");

	private final String description;

	private IndicationType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
