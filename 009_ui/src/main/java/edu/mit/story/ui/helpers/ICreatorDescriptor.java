package edu.mit.story.ui.helpers;

/**
 * A registered creator page.
 */
public interface ICreatorDescriptor<H extends IHelperPage> extends IHelperDescriptor<H> {

	/**
	 * The id of the details page that a linked details view shows with this page, or null.
	 */
	String getPreferredDetailsView();
}
