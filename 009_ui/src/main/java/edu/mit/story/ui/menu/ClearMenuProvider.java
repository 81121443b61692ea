package edu.mit.story.ui.menu;

/**Equivalent of {@link AddMenuProvider} for the clear creator pages.
 * Is used by the default action set to populate the "Clear ->" submenu found
 * in the "Story" menu.
 */
public class ClearMenuProvider extends CreatorMenuProvider {
    /**Default constructor.
     *
     *@see {@link CreatorMenuProvider#CreatorMenuProvider()}
     */
    public ClearMenuProvider() {
        this(null);
    }

    /**See {@link CreatorMenuProvider#CreatorMenuProvider(String)}.*/
    public ClearMenuProvider(String id) {
        super(id);
        // Only global action handlers whose keys start with this prefix appear in the Clear
        // submenu.
        setPrefix("edu.mit.story.ui.commands.clear");
    }
}
