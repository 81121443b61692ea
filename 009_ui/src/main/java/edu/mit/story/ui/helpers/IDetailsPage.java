package edu.mit.story.ui.helpers;

/**
 * A page of the details view, showing the descriptions of one representation.
 */
public interface IDetailsPage extends IHelperPage {
}
