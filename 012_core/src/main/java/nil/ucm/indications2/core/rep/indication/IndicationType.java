package nil.ucm.indications2.core.rep.indication;

/**
 * The function of a constituent of an indication; the names are the descriptions of the indication
 * structure's types.
 */
public enum IndicationType {

	DISTINCTIVE("Distinctive"),
	DESCRIPTIVE("Descriptive"),
	OTHER("Other"),
	UNKNOWN("Unknown");

	private final String name;

	private IndicationType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
