package edu.mit.story.ui.menu;

/**Equivalent of {@link AddMenuProvider} for the commit creator pages.
 * Is used by the default action set to populate the "Commit ->" submenu found
 * in the "Story" menu.
 */
public class CommitMenuProvider extends CreatorMenuProvider {
    /**Default constructor.
     *
     *@see {@link CreatorMenuProvider#CreatorMenuProvider()}
     */
    public CommitMenuProvider() {
        this(null);
    }

    /**See {@link CreatorMenuProvider#CreatorMenuProvider(String)}.*/
    public CommitMenuProvider(String id) {
        super(id);
        // Only global action handlers whose keys start with this prefix appear in the Commit
        // submenu.
        setPrefix("edu.mit.story.ui.commands.commit");
    }
}
