package edu.mit.discourse.core.rep.relation;

import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.property.IHasProperties;
import edu.mit.story.core.util.IHasDisplayText;

import java.util.List;

/**
 * A discourse relation: a lexical marker, two or more arguments, and properties.
 */
public interface IRelation extends IStructuredData, IHasProperties, IHasDisplayText {

	ILexicalMarker getLexicalMarker();

	List<IArgument> getArguments();
}
