package edu.mit.story.ui.menu;

/**Similar to {@link CreatorMenuProvider}, but specifically for 
 * finding contributions from the add creator pages.
 *
 * Is used by the default action set to populate the "Add ->" submenu found
 * in the "Story" menu.
 */
public class AddMenuProvider extends CreatorMenuProvider {

    /**Default constructor.
     *
     *@see {@link CreatorMenuProvider#CreatorMenuProvider()}
     */
    public AddMenuProvider() {
        this(null);
    }

    /**See {@link CreatorMenuProvider#CreatorMenuProvider(String)}.*/
    public AddMenuProvider(String id) {
        super(id);
        // Only global action handlers whose keys start with this prefix appear in the Add submenu.
        setPrefix("edu.mit.story.ui.commands.add");
    }
}
