package edu.mit.story.ui.helpers;

import edu.mit.story.ui.editor.IHasStoryEditor;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;

/**
 * A page of a helper view for one Story Editor. The page book gives it its editor before it
 * creates its control, and its own action bars after.
 */
public interface IHelperPage extends IPageBookViewPage, IHasStoryEditor {

	void setStoryEditor(IStoryEditor editor);

	void init(IPageSite site);
}
