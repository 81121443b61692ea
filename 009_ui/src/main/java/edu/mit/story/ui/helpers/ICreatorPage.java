package edu.mit.story.ui.helpers;

/**
 * A page of the creator view, for making descriptions of one representation.
 */
public interface ICreatorPage extends IHelperPage {
}
