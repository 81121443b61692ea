package edu.mit.story.ui.menu;

/**Equivalent of {@link AddMenuProvider} for the subtract creator pages.
 * Is used by the default action set to populate the "Subtract ->" submenu 
 * found in the "Story" menu.
 */
public class SubtractMenuProvider extends CreatorMenuProvider {
    /**Default constructor.
     *
     *@see {@link CreatorMenuProvider#CreatorMenuProvider()}
     */
    public SubtractMenuProvider() {
        this(null);
    }

    /**See {@link CreatorMenuProvider#CreatorMenuProvider(String)}.*/
    public SubtractMenuProvider(String id) {
        super(id);
        // Only global action handlers whose keys start with this prefix appear in the Subtract
        // submenu.
        setPrefix("edu.mit.story.ui.commands.subtract");
    }
}
