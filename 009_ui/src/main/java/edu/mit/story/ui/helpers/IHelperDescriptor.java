package edu.mit.story.ui.helpers;

import edu.mit.story.core.descriptor.IRegisteredDescriptor;
import edu.mit.story.core.rep.IRep;

/**
 * A helper page registered for a representation.
 */
public interface IHelperDescriptor<H extends IHelperPage> extends IRegisteredDescriptor<H> {

	/**
	 * The representation the page is for; a page without one is offered for every story.
	 */
	IRep getRep();

	/**
	 * The name of the page's class.
	 */
	String getClassAttribute();

	/**
	 * The page's class, or null if it cannot be loaded.
	 */
	Class<? extends H> getCreatableClass();
}
