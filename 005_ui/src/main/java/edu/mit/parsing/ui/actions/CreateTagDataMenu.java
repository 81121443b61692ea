package edu.mit.parsing.ui.actions;

import edu.mit.parsing.core.rep.tag.ITagData;
import edu.mit.parsing.core.rep.tag.TagData;
import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.tag.tagset.ITag;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collections;
import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Class that fills the Create Tag Data menu with the set of available tags.
 * 
 */
public class CreateTagDataMenu extends CompoundContributionItem implements
        IWorkbenchContribution {

    public static final String COMMAND_ID_CreateTag = "edu.mit.parsing.command.createTag"; //$NON-NLS-1$
    
    protected IStoryEditor editor;

    /**
     * Default constructor.
     */
    public CreateTagDataMenu() {
        super();
    }

    /**
     * Creates a contribution item with the given ID.
     * 
     * @param id - id for the contribution item
     */
    public CreateTagDataMenu(final String id) {
        super(id);
    }

    /**
     * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
     */
    @SuppressWarnings("synthetic-access")
    @Override
    protected IContributionItem[] getContributionItems() {
    	// The editor is set only by initialize, and only when the part is an IStoryEditor.
    	final ITagset tagset = TagRep.getTagset(editor.getStoryModel());
    	
    	// handle no tags
    	if (tagset == null) {
    		// With no tagset, the menu shows a single disabled item instead of being empty.
    		final IContributionItem disabledItem = new ActionContributionItem(new NoTagsAction());
    		return new IContributionItem[] { disabledItem };
    	}

        // One slot per tag; the loop below fills exactly tagset.size() slots, so the iteration
        // count must match size().
        final IContributionItem[] items = new IContributionItem[tagset
                .size()];
        int i = 0;

        // fill in the menu with all available tags
        for (final ITag p : tagset) {
            items[i++] = new ActionContributionItem(new CreateTagAction(p));
        }

        return items;
    }

    /**
     * @see org.eclipse.ui.menus.IWorkbenchContribution#initialize(org.eclipse.ui.services.IServiceLocator)
     */
    @Override
    public void initialize(final IServiceLocator serviceLocator) {
        final IWorkbenchPartSite partSite = serviceLocator
                .getService(IWorkbenchPartSite.class);
        // When the part is not a story editor, the editor field stays unchanged.
        final IWorkbenchPart part = partSite.getPart();
        if (part instanceof IStoryEditor) {
        	editor = (IStoryEditor) part;
        }
    }

    /**
     * A disabled action to tell the user no tags are available.
     * 
     */
    public class NoTagsAction extends Action {

        /**
         * Retrieves the message to display in the menu item.
         * 
         * @return the message to display
         */
        @Override
        public String getText() {
        	return "No Tags Available"; //$NON-NLS-1$
        }
        
        /**
         * Retrieves the tool tip text to display in the menu item.
         * 
         * @return the tool tip text display
         */
        @Override
        public String getToolTipText() {
        	return "No tags are currently available"; //$NON-NLS-1$
        }
        
        @Override
        public boolean isEnabled() {
        	// Always disabled, so the item only shows its text.
        	return false;
        }

    }
    
    /**
     * Action for creating a tag containing the current selection and
     * the selected kind of tag.
     *
     */
    public class CreateTagAction extends Action {

        private final ITag tag;

        /**
         * Constructs a new action with the given tag.
         * 
         * @param t - the tag that this action will assign to the selection
         */
        public CreateTagAction(final ITag t) {
            // Every menu method reads from the tag, so it must be set.
            if (t == null) throw new NullPointerException();
            
            tag = t;
        }

        /**
         * Retrieves the message to display in the menu item.
         * 
         * @return the message to display
         */
        @Override
        public String getText() {
            return tag.getName();
        }

        /**
         * Retrieves the description of the menu item.
         * 
         * @return the description of the tag
         */
        @Override
        public String getDescription() {
            return tag.getDescription();
        }

        /**
         * Retrieves the tool tip text to display in the menu item.
         * 
         * @return the tool tip text display
         */
        @Override
        public String getToolTipText() {
            return tag.getDescription();
        }


        /**
         * When the menu item is selected, the action combines the selection in 
         * the editor with the selected tag type and creates the appropriate  
         * tagdata via the model.
         * 
         */
        @SuppressWarnings("synthetic-access") // editor
        public void run() {
        	// The start time is taken before the token lookup, so the timing covers the whole
        	// creation.
        	final Date start = new Date();
            // Collects the tokens covered by the editor's selected range; an empty selection makes
            // run do nothing.
            final IDescSet tokens = ParsingUtils.getTokens(
            		editor.getSelectedRange(), editor.getStoryModel().getData());
            
            // make sure there is a valid selection
            if (tokens.isEmpty()) return;
            
            // One segment spans all the selected tokens, and the tag data holds exactly that one
            // segment.
            final Segment segment = new Segment(tokens, TokenRep.getInstance(), editor.getStoryModel().getData());
            final ITagData<Segment> data = new TagData<Segment>(tag.getID(),
        			Collections.singleton(segment));
        	final IHasPosition p = data.calculatePosition();
        	
        	// create a new desc and add it to the model
            final long id = editor.getStoryModel().getNextID();
        	// The ID comes fresh from the model, so the new desc replaces nothing.
        	IDesc desc = new Desc(id, TagRep.getInstance(), p, data, null);
        	
        	// update metadata
        	desc.getMetaData().addDesc(new MetaDesc(
        			OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
        	desc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(),
        			desc, new Timing(start, "user"))); //$NON-NLS-1$
        	
        	// An addition only; existing tag descs are left as they are.
        	editor.getStoryModel().applyChange(this,
        			new AddDescriptionsChange(desc), false);
        }
    }

}
