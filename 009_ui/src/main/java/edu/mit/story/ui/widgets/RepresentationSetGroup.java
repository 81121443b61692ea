/*
 * Shows the model's supported representations as a checkbox table and turns user clicks into
 * controller calls. In required mode, a check means "required". In the other mode, a check means
 * "included" and required items are shown grayed. Every controller call is followed by
 * `updateFromModel`, which copies the model's state back onto the table rather than trusting the
 * clicked checkbox. A change listener on the model runs the same sync for changes made elsewhere.
 * When the controller reports itself as consistent, an asterisk is added to the title and optional
 * warning lines are shown.
 */
package edu.mit.story.ui.widgets;

import edu.mit.story.core.descriptor.DescriptorLabelFormatter;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.controllers.IRepSelectionController;
import edu.mit.story.ui.controllers.RepSelectionConsistentController;
import edu.mit.story.ui.label.RepresentationLabelProvider;
import edu.mit.story.ui.model.IRepSelectionModel;
import edu.mit.story.ui.model.RepSelectionModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

public class RepresentationSetGroup extends Composite
{
    //*************** Fields ***********//
    
    protected final IRepSelectionController<? extends IRepSelectionModel> controller;
    /**
     * Chooses what a check mark means; the meaning is fixed for the life of the group.
     */
    protected final boolean isRequiredGroup;
    protected final boolean showWarningLabel;
    protected final String title;
    protected CheckboxTableViewer tableViewer;
    
    //*************** Constructor ***********//
    
    public RepresentationSetGroup(Composite parent)
    {
        // Defaults: the standard title, the warning label shown, selection mode, and a consistent
        // controller over a fresh model.
        this(parent, null, true, false, new RepSelectionConsistentController(new RepSelectionModel()));
    }
    
    /**
     * Creates a group with the given properties.
     * @param parent the parent of the group.
     * @param title the title for the group, or <code>null</code> for a default.
     * @param showWarningLabel true to show a warning about asterix items.
     * @param isRequiredGroup true if checking an item marks it as required;
     *      false if checking an item marks it as selected, in which case
     *      required items are shown grayed.
     * @param controller the controller used to mediate model changes.
     */
    public RepresentationSetGroup(Composite parent, String title,
            boolean showWarningLabel, boolean isRequiredGroup,
            IRepSelectionController<? extends IRepSelectionModel> controller)
    {
        super(parent, SWT.NONE);
        
        // The controller is used throughout `createContents`, so a null one is rejected before any
        // child is built.
        if (controller == null) { throw new NullPointerException(); }
        if (title == null) { title = "Representations"; }
        
        this.title = title;
        this.isRequiredGroup = isRequiredGroup;
        this.showWarningLabel = showWarningLabel;
        this.controller = controller;
        
        // Runs after every final field is set, because building the contents reads the title,
        // mode, warning flag and controller.
        createContents(this);
    }
    
    //*************** Actions ***********//
    
    protected void createContents(Composite parent)
    {
        GridLayout layout = new GridLayout();
        // The title and table span both columns. Each warning row puts a short label in the first
        // column and wrapping text in the second.
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        
        // create title label
        Label titleLabel = new Label(parent, SWT.WRAP);
        // The asterisk is appended only for a consistent controller, matching the marker on the
        // warning lines below.
        String labelTitle = title + (controller.isConsistent() ?
                StoryUIMessages.MSG_Asterix : "");
        titleLabel.setText(labelTitle);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        titleLabel.setLayoutData(data);

        // create table
        tableViewer = CheckboxTableViewer.newCheckList(parent, SWT.SINGLE | SWT.BORDER);
        tableViewer.setContentProvider(new ArrayContentProvider());
        tableViewer.setLabelProvider(new RepresentationLabelProvider(
                DescriptorLabelFormatter.NAME_PAREN_ID, false));
        data = new GridData();
        data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        tableViewer.getTable().setLayoutData(data);
        
        // fill table
        tableViewer.setInput(controller.getModel().getSupported());
        tableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event)
			{
                // The click is only a request. The controller updates the model, and the resync
                // then applies whatever state the model ends up in.
                if (isRequiredGroup)
                {
                	getController().setRequired((IRep)event.getElement(), event.getChecked());
                }
                else
                {
                	getController().setSelected((IRep)event.getElement(), event.getChecked());
                }
                updateFromModel();
			}
		});
        tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
            // Double-click or Enter on a row toggles the same flag a checkbox click sets, for the
            // row's item.
            public void widgetDefaultSelected(SelectionEvent e) {
                TableItem item = (TableItem) e.item;
                IRep rep = (IRep) item.getData();
                if (isRequiredGroup) {
                    getController().toggleRequired(rep);
                } else {
                    getController().toggleSelected(rep);
                }
                updateFromModel();
            }
        });
        
        if (controller.isConsistent() && showWarningLabel)
        {
            Label asterixLabel = new Label(parent, SWT.NONE);
            asterixLabel.setText(StoryUIMessages.MSG_Asterix);
            Label warningLabel = new Label(parent, SWT.WRAP);
            warningLabel.setText(StoryUIMessages.MSG_AntecedentsWillBeChecked);
            data = new GridData();
            data.grabExcessHorizontalSpace = true;
            data.horizontalAlignment = SWT.FILL;
            warningLabel.setLayoutData(data);
            // Empty first-column cell so the second warning lines up under the first.
            new Label(parent, SWT.NONE);
            warningLabel = new Label(parent, SWT.WRAP);
            warningLabel.setText(StoryUIMessages.MSG_DependentsWillBeUnchecked);
            data = new GridData();
            data.grabExcessHorizontalSpace = true;
            data.horizontalAlignment = SWT.FILL;
            warningLabel.setLayoutData(data);
        }
        
        // add listener to model changes to update the table
        controller.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                updateFromModel();
            }
        });
        
        // Applies the model's starting state to the freshly filled table.
        updateFromModel(); // initialize table
    }
    
    //*************** Query ***********//
    
    public IRepSelectionController<? extends IRepSelectionModel> getController()
    {
        return controller;
    }
    
    /**
     * Updates the table state to match the controller's model.
     */
    public void updateFromModel()
    {
    	IRepSelectionModel model = getController().getModel();
    	try
    	{
    		// Redraw is paused while many rows may change and is switched back on in `finally`,
    		// even if an update throws.
    		tableViewer.getTable().setRedraw(false);
    		tableViewer.update(model, null);
        	
    		// sync grayed and checked states from the model
        	if (isRequiredGroup)
        	{
        		for (IRep rep : model.getSupported())
        		{
        			// Grayed has no meaning in required mode, so gray is cleared and only the
        			// check state is synced.
        			tableViewer.setAllGrayed(false);
        			boolean state = tableViewer.getChecked(rep);
        			if (state != model.isRequired(rep))
        			{
        				// A box is flipped only when it differs from the model; for example, a
        				// required item shown unchecked becomes checked.
        				tableViewer.setChecked(rep, !state);
        			}
        		}
        	}
        	else
        	{
        		// In selection mode, gray mirrors "required" and the check mirrors "included". A
        		// required, included item shows as grayed and checked.
        		for (IRep rep : model.getSupported())
        		{
        			// set grayed state
        			boolean state = tableViewer.getGrayed(rep);
        			if (state != model.isRequired(rep))
        			{
        				tableViewer.setGrayed(rep, !state);
        			}
        			
        			// set check state
        			state = tableViewer.getChecked(rep);
        			if (state != model.isIncluded(rep))
        			{
        				tableViewer.setChecked(rep, !state);
        			}
        		}
        	}
    	}
    	finally
    	{
    		tableViewer.getTable().setRedraw(true);
    	}
    }
    
    public CheckboxTableViewer getTableViewer()
    {
        return tableViewer;
    }
    
    
}
