package edu.mit.semantics.core.rep.timex3;

import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.descriptor.IHasName;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;

/**
 * Interface for data that represents timexes
 */
public interface ITimex3 extends IStructuredData {
	/**
	 * POSITION THAT CAN BE USED IN MARKING UNDEFINED GROUNDING
	 */
	public final static IHasPosition noPosition = new SimplePosition(0, 0);
	
	/**
	 * Contains the expression that realizes the value of the function of a temporal expression
	 */
	public ISegmentSet getExpression();
	
	/**
	 * Returns the type of the temporal expression, i.e. – DATE, DURATION, etc.
	 */
	public Type getType();
			
	/**
	 * Contains expression that determines a set of times satisfying that modifier. Exists for 
	 * modifications about duration or deictic values, and for fixed value expressions it can 
	 * indicate degree of precision of the time needed to produce that expression
	 */
	public ISegmentSet getQuantifier();
	
	/**
	 * Indicates how often an event reoccur.
	 */
	public ISegmentSet getFrequency();
	
	/**
	 * Function of this time expression within the document in which it is situated
	 */
	public Function getFunction();
	
	/**
	 * For time not used will be set to ‘FALSE’, with the default value.
	 * For temporal expressions
     *     with a ‘Function ‘ attribute value other than NONE, one must set ‘PresentTemporalFunction ‘ 
     *     to either ‘TRUE’ or ‘FALSE’.
     */
	public boolean isTemporalFunction();
	
	/**
	 * Returns the value of the temporal expression, or null if none is set
     */
	public String getValue();
	
	/**
	 * Modifies the time expression, i.e., changes the expression relative to the originally identified
	 * local span of time: views a span of time from a modified vantage point. Note that although 
	 * the same modification may be expressed, another word or phrase within the expression 
	 * may have the same effect. In that case, one should opt only to annotate the span of the 
	 * temporal expression that involves maximal span.
	 */
	public Mod getModifier();
	
	
	
	/**
	 * Identifies types of temporal expressions possible for an explicit time mention
	 * @see {@link ITimex3#getType()}
	 */
	public enum Type implements IHasName, IHasDescription {
		/**
		 * The constant names, not the display names, are what Timex3Rep writes and reads back with
		 * valueOf, so renaming or removing a constant makes stored data unreadable.
		 */
		DATE("Date", "The expression describes a calendar time, e.g., 'Friday, October 1, 1999', 'yesterday', or 'this year's summer.'"),
		TIME("Time", "The expression refers to a time of the day, even if indefinite, e.g., 'ten minutes to 3', 'the morning of Jan 31', or 'last night.'"),
		DURATION("Duration", "The expression describes an explicite duration, e.g., '2 months', 'three weeks', or '20 days.'"),
		SET("Set", "The expression describes a set of times, e.g., 'twice a week', or 'every 2 days.'"),
		UNKNOWN("Unknown", "An unknown temporal expression type"),
		/**
		 * UNSPECIFIED is the default type in Timex3Model, and its validation refuses it until a
		 * real type is chosen.
		 */
		UNSPECIFIED("Unspecified", "The type of the temporal expression has not yet been specified");
		
		private final String name;
		private final String desc;
		
		/**
		 * These checks run once, when the enum class initializes. A blank name or description
		 * makes that initialization fail, so every constant must carry non-blank text.
		 */
		Type(String name, String desc) {
			if(name.trim().length() == 0)
				throw new IllegalArgumentException();
			
			if(desc.trim().length() == 0)
				throw new IllegalArgumentException();
			
			this.name = name;
			this.desc = desc;
		}
		
		/**
		 * Returns the display text; serialization uses name() instead.
		 */
		public String getName() { return this.name; }
		public String getDescription() { return this.desc; }
	}
	
	/**
	 * Indicates types of modification
	 * @see {@link ITimex3#getModifier()}
	 */
	public enum Mod implements IHasName, IHasDescription {
		/**
		 * As with Type, the constant names are serialized, so they must stay stable. NONE is the
		 * default modifier in Timex3Model.
		 */
		NONE("None", "No modifier"),
		BEFORE("Before", "A point in time"),
		AFTER("After", "A point in time"),
		ON_OR_BEFORE("On or before", "A point in time"),
		ON_OR_AFTER("On or after", "A point in time"),
		LESS_THAN("Less than", "A duration"),
		MORE_THAN("More than", "A duration"),
		EQUAL_OR_LESS("Equal or less", "A duration"),
		EQUAL_OR_MORE("Equal or more", "A duration"),
		START("Start", "A point in time or duration"),
		MID("Middle", "A point in time or duration"),
		END("End", "A point in time or duration"),
		APPROX("Approximately", "A point in time or duration"),
		UNKNOWN("Unknown", "Has a modifier of unknown type"),
		/**
		 * Model validation refuses UNSPECIFIED, so a modifier must be chosen explicitly.
		 */
		UNSPECIFIED("Unspecified", "The modifier has yet to be specified");
		
		private final String name;
		private final String desc;
		
		/**
		 * Same rule as Type: a blank name or description fails class initialization.
		 */
		Mod(String name, String desc) {
			if(name.trim().length() == 0)
				throw new IllegalArgumentException();
			
			if(desc.trim().length() == 0)
				throw new IllegalArgumentException();
			
			this.name = name;
			this.desc = desc;
		}
		
		public String getName() { return this.name; }
		public String getDescription() { return this.desc; }	
	}
	
	/**
	 * Indicates the possible functions of a particular time span in the document
	 * <ul>
	 * <li>{@link ITimex3#getFunction()}</li>  
	 * <li>{@link ITimex3#isTemporalFunction()}</li>
	 * </ul>
	 */
	public enum Function implements IHasName, IHasDescription {
		/**
		 * NONE is the default function in Timex3Model. UNSPECIFIED is refused by its validation.
		 */
		NONE("None", "No special function in relation to the document."),
		CREATION_TIME("Creation Time", "The time the story was created."),
		EXPIRATION_TIME("Expiration Time", "The time the story expires (if any)."),
		MODIFICATION_TIME("Modification Time", "The time the story was modified."),
		PUBLICATION_TIME("Publication Time", "The time the story was published."),
		RELEASE_TIME("Release Time", "The time the story may be released (if not immediately)."),
		RECEPTION_TIME("Reception Time", "The time the story was received by a customer."),
		UNKNOWN("Unknown", "Has an unknown function in relation to the document."),
		UNSPECIFIED("Unspecified", "The function of the expression in the document has not yet been specified.");
		
		private final String name;
		private final String desc;
		
		/**
		 * Same rule as Type: a blank name or description fails class initialization.
		 */
		Function(String name, String desc) {
			if(name.trim().length() == 0)
				throw new IllegalArgumentException();
			
			if(desc.trim().length() == 0)
				throw new IllegalArgumentException();
			
			this.name = name;
			this.desc = desc;
		}
		
		public String getName() { return this.name; }
		public String getDescription() { return this.desc; }	
	}

}
