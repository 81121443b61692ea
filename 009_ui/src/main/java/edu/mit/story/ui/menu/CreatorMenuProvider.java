package edu.mit.story.ui.menu;

import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;

/**A CompoundContributionItem that allows the action set to determine
 * the menu contributions it will make based upon what creator
 * page is currently being viewed in the CreatorView.
 *
 * When the active creator page is changed, the menu item's
 * getContributionItems() method gets called. That method determines which 
 * creator page is being viewed and then returns its contributions.
 *
 * In order for the CreatorPage to contribute actions to the CreatorView's
 * toolbar, it needs to get/construct an ActionBars for and fill the
 * toolbar with action contributions. The CreatorView obtains the action
 * bars for the page through an override of 
 * {@link HelperPageBookWidget#createPage(edu.mit.story.core.helpers.ICreatorHelper)}.
 * Once obtained, an action may be associated with a key using 
 * {@link ActionBars#setGlobalActionHandler(String, IAction)}.
 * Then, using the action's command ID and the key used in that method call, 
 * this method may identify those actions and make toplevel contributions 
 * in the CreatorView's menu.
 *
 * The default action set makes use of this contribution method when
 * generating menu entries in the "Story" menu.
 */
public class CreatorMenuProvider extends CompoundContributionItem {
    /**Compares action contributions against one another.
     *
     *For example, given a list of actions in an action set,
     *		edu.mit.story.ui.commands.clear.object
     *		edu.mit.story.ui.commands.clear.relation
     *		edu.mit.story.ui.commands.clear.0
     *Given them in reverse order (i.e, object, then relation, and
     *then 0), will resort the menu so that it displayed:
     *		-
     *		Object
     *		Relation
     *		All
     *This provides a much nicer presentation than if just sorting
     *alphabetically. 
     */
    protected static class ContribItemComparator 
                        implements Comparator<ActionContributionItem> {
        /**
         * Suffix that marks an entry to be sorted after every other entry, as in
         * "edu.mit.story.ui.commands.clear.0".
         */
        private static final String dotZero = ".0";

        /**Compare two ActionContributionItems using the method described
         *in {@link ContribItemComparator}*/
        public int compare(
                ActionContributionItem item1, ActionContributionItem item2) {
            String id1 = item1.getAction().getActionDefinitionId();
            String id2 = item2.getAction().getActionDefinitionId();

            // Actions with no definition id sort before every action that has one. Two such
            // actions compare equal.
            if (id1 == null && id2 == null) {return 0;}
            else if (id1 == null) {return -1;}
            else if (id2 == null) {return 1;}

            int cmp = id1.compareTo(id2);

            if (cmp == 0) {return cmp;}
            else {
                // An id ending in ".0" goes after every other id whatever the alphabetical order.
                // So "clear.0" follows "clear.relation", even though '0' sorts before 'r'.
                boolean is1Zero = id1.endsWith(dotZero);
                boolean is2Zero = id2.endsWith(dotZero);
                if (is1Zero && is2Zero) {
                    //edge-case, shouldn't happen
                    return cmp; 
                } else if (is1Zero) {
                    return +1;
                } else if (is2Zero) {
                    return -1;
                } else {
                    return cmp;
                }
            }
        }
    };

    //So that the same comparator object can be used a few times
    //together.
    private static final Comparator<ActionContributionItem> comparator 
        = new ContribItemComparator();

    //if no active creator page, or active creator page has no contributions
    //we instantly return this array of contributions. Save us a bit
    //of a hassle rather than make a new contributions array all the time.
    private final IContributionItem[] emptyMenu = new IContributionItem[]{
        new ActionContributionItem(new NoAction())
    };

    //As a precondition, can only return action contributions from an action
    //bars which are identified by this prefix.
    private String prefix = "";

    /**Default ctor.*/
    public CreatorMenuProvider() {
        super();
    }

    /**Creates a menu contribution item with the given ID.*/
    public CreatorMenuProvider(String id) {
        super(id);
    }

    /**Sets a prefix against which the item's ID is compared (via 
     *String.startsWith()). If the string starts with the prefix,
     *the contributed action is added to the menu.
     *
     *@param prefix the prefix to use
     *@throws NullPointerException if prefix is null
     */
    public void setPrefix(String prefix) {
        // Rejected here so a null prefix fails when it is set, instead of inside startsWith while
        // the menu is being built.
        if (prefix == null) {throw new NullPointerException();}
        this.prefix = prefix;
    }

    /**Implements superclass method by checking the current page
     *of the creator view, and then obtaining the action contributions
     *from the page's action bars.
     *
     *See class javadoc for details.
     *
     *In the event that there is no creator page, or no contributions,
     *an empty menu is returned which says something like "(No Contributions
     *Available)".
     *
     *@see {@link #emptyMenu}
     *@see {@link NoAction}
     *@return the contributions, or {@link #emptyMenu} in an error condition
     */
    protected IContributionItem[] getContributionItems() {
        // The view is looked up by id each time the menu is shown, so the entries always follow
        // the creator page that is active at that moment.
        IViewPart part = PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getActivePage()
            .findView("edu.mit.story.ui.views.CreatorView");
        // instanceof is also false for null, so a CreatorView that is not open gives the
        // placeholder menu.
        if (!(part instanceof PageBookView)) {return emptyMenu;}
        PageBookView bookView = (PageBookView)part;

        IPage cp = bookView.getCurrentPage();
        if (cp == null) {return emptyMenu;}

        Control page = cp.getControl();
        // Only the creator page book widget holds creator pages. Any other control on the current
        // page gives the placeholder.
        if (!(page instanceof CreatorView.CreatorPageBookWidget)) {
            return emptyMenu;
        }
        CreatorView.CreatorPageBookWidget widget
            = (CreatorView.CreatorPageBookWidget)page;

        HelperPageBookWidget<ICreatorPage>.HelperPageDesc creator = widget.getCurrentPage();
        if (creator == null) {return emptyMenu;}

        SubActionBars bars = creator.getActionBars();
        // The keys here are the ones passed to setGlobalActionHandler. The prefix is tested
        // against these keys, not against the actions' own ids.
        Map<String, IAction> globalActions = bars.getGlobalActionHandlers();

        if (globalActions == null) {return emptyMenu;}

        // The list is created only on the first match, so null after the loop means that no key
        // matched.
        List<ActionContributionItem> items = null;

        for (Map.Entry<String, IAction> e : globalActions.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                if (items == null) {
                    items = new LinkedList();
                }
                items.add(new ActionContributionItem(e.getValue()));
            }
        }

        if (items == null) {return emptyMenu;}

        //Sort the menu from A-Z, with the ".0" entries last.
        Collections.sort(items, comparator);

        // A fresh array is built on every call. Only the placeholder array is shared between
        // calls.
        return items.toArray(new IContributionItem[items.size()]);
    }

    /**Action to serve as the sole (disabled) contribution to
     *the menu if there are no contributions to be had.
     */
    protected class NoAction extends Action {
        /**
         * Disabled so the placeholder is visible in the menu but cannot be chosen.
         */
        public NoAction() {
            setEnabled(false);
            setText("(No Actions Available)");
        }
    }
}
