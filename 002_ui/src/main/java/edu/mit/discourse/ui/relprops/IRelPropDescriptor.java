package edu.mit.discourse.ui.relprops;

import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.story.core.descriptor.IDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about a specific property found in the property descriptors file. 
 */
public interface IRelPropDescriptor extends IDescriptor {
	
	
	/**
	 * Enumerates the various fields to which a property may be applied.
	 */
	public static enum Prefix {
		
		rel,			//< A relation-level prefix; i.e. "". Results in a single ID.
		all,			//< All available fields prefixed. Results in a Collection of IDs.
		lex,			//< The lexical marker prefixed. Results in a single ID.
		arg1,			//< The first argument prefixed. Results in a single ID.
		arg2,			//< The second argument prefixed. Results in a single ID.
		allArgs,		//< All arguments (including the first two) prefixed. Results in a Collection of IDs.
		lexAdjs,		//< All the lexical marker's adjuncts prefixed. Results in a Collection of IDs.
		arg1Adjs,		//< All the first argument's adjuncts prefixed. Results in a Collection of IDs.
		arg2Adjs,		//< All the second argument's adjuncts prefixed. Results in a Collection of IDs.
		allAdjs;		//< All the adjuncts of all possible fields prefixed. Results in a Collection of IDs.
		
		
		/**
		 * Returns a list of prefixed property IDs for a given property and relation based on the type of prefix this {@link Prefix} represents. 
		 * @param propertyID The property's root ID. Do not prefix or postfix.
		 * @param relation The relation to which the properties should be prefixed.
		 * @return A list of prefixed property IDs.
		 */
		public List<String> prefixProperty(String propertyID, IRelation relation) {
			
			//Prefix for specific args
			if (this == arg1) {
				List<String> result = new ArrayList<String>(1);
				result.add(makeString("arg1_", propertyID));
				return result;
			}
			else if (this == arg2) {
				List<String> result = new ArrayList<String>(1);
				result.add(makeString("arg2_", propertyID));
				return result;
			}
			
			//Prefix for the whole relation
			else if (this == rel) {
				List<String> result = new ArrayList<String>(1);
				result.add(propertyID);
				return result;
			}
			
			//Prefix for the lexical marker
			else if (this == lex) {
				List<String> result = new ArrayList<String>(1);
				result.add(makeString("lex_", propertyID));
				return result;
			}
			
			//Prefix for all arguments
			else if (this == allArgs) {
				// Argument numbers are one-based over getArguments(). For example, three arguments
				// and ID "p" give arg1_p, arg2_p and arg3_p.
				int size = relation.getArguments().size();
				List<String> result = new ArrayList<String>(size);
				for (int i=1; i<=size; i++)
					result.add(makeString("arg", Integer.toString(i),"_", propertyID));
				return result;
			}
			
			//Prefix for all adjuncts of the lexical marker
			else if (this == lexAdjs) {
				int size = relation.getLexicalMarker().getAdjuncts().size();
				List<String> result = new ArrayList<String>(size);
				for (int i=1; i<=size; i++)
					result.add(makeString("lex_adj", Integer.toString(i),"_", propertyID));
				return result;
			}
			
			//Prefix for all adjuncts of argument 1
			else if (this == arg1Adjs) {
				// Requires at least one argument here, and at least two for arg2Adjs.
				int size = relation.getArguments().get(0).getAdjuncts().size();
				List<String> result = new ArrayList<String>(size);
				for (int i=1; i<=size; i++)
					result.add(makeString("arg1_adj", Integer.toString(i),"_", propertyID));
				return result;
			}
			
			//Prefix for all adjuncts of argument 2
			else if (this == arg2Adjs) {
				int size = relation.getArguments().get(1).getAdjuncts().size();
				List<String> result = new ArrayList<String>(size);
				for (int i=1; i<=size; i++)
					result.add(makeString("arg2_adj", Integer.toString(i),"_", propertyID));
				return result;
			}
			
			//Prefix for all adjuncts in all fields
			else if (this == allAdjs) {
				// Covers the adjuncts of every argument, with both numbers one-based. For example,
				// the second adjunct of the first argument gives "arg1_adj2_p".
				List<String> result = new ArrayList<String>();
				List<IArgument> args = relation.getArguments();
				for (int i=0;i<args.size();i++) {
					List<IAdjunct> adjs = args.get(i).getAdjuncts();
					for (int j=0;j<adjs.size();j++) 
						result.add(makeString("arg", Integer.toString(i+1), "_adj", Integer.toString(j+1),"_", propertyID));
				}
				return result;
			}
			
			//Generate all prefixed properties (all fields)
			else if (this == all) {
				// Order is the relation ID, lex_, the marker's adjuncts, then each argument
				// followed by its own adjuncts. For example, one marker adjunct and two arguments
				// without adjuncts give p, lex_p, lex_adj1_p, arg1_p, arg2_p.
				List<String> result = new ArrayList<String>();
				
				//Relation
				result.add(propertyID);
				
				//Lexical Marker
				result.add(makeString("lex_", propertyID));
				for (int i=1; i<=relation.getLexicalMarker().getAdjuncts().size(); i++)
					result.add(makeString("lex_adj", Integer.toString(i),"_", propertyID));
				
				//Arguments
				List<IArgument> args = relation.getArguments();
				for (int i=0;i<args.size();i++) {
					result.add(makeString("arg", Integer.toString(i+1), "_", propertyID));
					
					//Adjuncts
					List<IAdjunct> adjs = args.get(i).getAdjuncts();
					for (int j=0;j<adjs.size();j++)
						result.add(makeString("arg", Integer.toString(i+1), "_adj", Integer.toString(j+1),"_", propertyID));
				}
				return result;
			}
			
			else {
				// Reached only by a constant that has no branch above.
				throw new IllegalStateException(); //Shouldn't happen.
			}
		}
		
		
		/**
		 * Joins the parts in a builder presized to their total length. For example, ("arg", "2",
		 * "_", "p") gives "arg2_p" with capacity 6.
		 */
		private String makeString(String... strings) {
			int size = 0;
			for (String s: strings)
				size += s.length();
			StringBuilder sb = new StringBuilder(size);
			for (String s: strings)
				sb.append(s);
			return sb.toString();
		}
		
	}
	



	/**
	 * Returns the list of predefined values for this property. 
	 * <br/><br/>
	 * If the list of values is empty, the property is free form. Otherwise, either user is restricted to the predefined values or the values are merely choices for auto-population when {@link #isDropdown()}. 
	 */
	List<IRelPropValue> getValues();
	
	/**
	 * Describes whether the property should be a free form text property or a selection property. If values is not free form this field is ignored.
	 * @return True if the property has value options OR is auto-filled. False if the property allows for free form text. 
	 */
	boolean isAutomatic();
	
	/**
	 * When {@link #isAutomatic()} describes whether the values of the dropdown are prefilled from a selection list or just added as automatic values. If values is not free form this field is ignored.
	 * @return True if the property has value options. False if the property allows for free form text. 
	 */
	boolean isDropdown();
	
	/**
	 * Describes whether the property is a mirror property or an original. Mirror properties merely propagate their values.
	 * @return True if the property is a mirror.
	 */
	boolean isMirror();
	
	/**
	 * Returns the ID of the property this property mirrors. Is null if the property is an original. 
	 */
	String getMirrorID();
	
	List<String> getPrefixes();

}
