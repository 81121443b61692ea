package edu.mit.story.ui.ops;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.descriptor.DescriptorLabelFormatter;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.IModelConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.ReflowTextChange;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.ui.StoryUIMessages;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;

/**
 * Overrides CreateFileOperation to do the following:
 * <ul>
 * <li>Creates a file (same as super)
 * <li>Populates newly created content with descriptions and writes
 *  the model as XML to the resulting file
 * <li>Reflows (re-wraps) the text to a fixed line width
 * </ul>
 *
 */
public class CreateStoryFileOperation extends CreateFileOperation {
    /**
     * Column width passed to ReflowTextChange before any other representation is derived.
     */
    public static final int PREFERRED_LINE_WIDTH = 60;
    public static final char at = '@';
    public static final char space = ' ';
    
    private final IModelConfiguration modelConfig;

    public CreateStoryFileOperation(IPath tgtPath, IPath srcPath, IModelConfiguration modelConfig) {
    	super (tgtPath, srcPath);
    	this.modelConfig = modelConfig;
    }
    
    public CreateStoryFileOperation(IPath tgtPath, InputStream srcStream, IModelConfiguration modelConfig) {
    	super (tgtPath, srcStream);
    	this.modelConfig = modelConfig;
    }
    
    @Override
    protected void doCreateFile(IProgressMonitor monitor) throws CoreException {
    	// 9000 + 1000 matches the 10000 units that both constructors set through the superclass
    	// default.
    	InputStream content = createStoryContent(new SubProgressMonitor(monitor, 9000));
    	getFile().create(content, false, new SubProgressMonitor(monitor, 1000));
    }
    
    /**
     * Generates the output file contents for a Story file.
     * The content contains:
     * <ul><li>the file contents (sans optional header map)
     * <li>descriptions of the input edited per the modelConfig
     * </ul>
     */
	protected InputStream createStoryContent(IProgressMonitor monitor) {
		// In the case of this class, calculating the descriptions
		// takes by far the most time, given the file reading is very
		// fast in comparison. We try to assign the work correctly here...
		IRepSet reps = RepUtils.closeWithAntecedents( modelConfig.getSupported() );
		int unitOfWork = 100;
        // One unit for the model, one per factory init, one for loading content, one for the
        // character desc, one per calculated rep. For example, 3 reps give 8 units, so 800 work.
        int units = 2 + (2 * reps.size());
        int totalWork = units * unitOfWork;
        
        monitor.beginTask(StoryUIMessages.MSG_PROGRESS_CreatingNewStoryFileContent, totalWork);
        try {
        	IMutableStoryModel model = new StoryModel(CharRep.getInstance(), modelConfig);
            monitor.worked(unitOfWork);
            
            // Initialize the description factories for all representations
            Iterator<IRep> i = reps.iterator();
            while (i.hasNext()) {
                IRep rep = i.next();
                IDescFactory factory = model.getFactory(rep);
                if (factory == null) continue;
                
                monitor.subTask("Initializing description factory " + factory.getID());
                factory.init(model);
                if (!factory.isInitialized())
                    LogUtils.logError(StoryPlugin.getDefault(), "Factory " + factory.getID() + " failed to initialize");
                monitor.worked(unitOfWork);
            }
            
            monitor.subTask("Creating content");
			StringBuffer buffer = new StringBuffer();
            // With null props makeHeader appends nothing, so the blank-line branch below only runs
            // when an override writes a header.
            this.makeHeader(buffer, null);
            
            // If header generated, add blank lines before original content
            if (buffer.length() != 0) {
                buffer.append("\n");
                buffer.append("\n");   // 2 additional
            }
            
            // Add original contents
            StringUtils.loadStreamIntoBuffer(buffer, getContent());
            monitor.worked(unitOfWork);
            
            // Add Character descriptions
            IHasPosition p = new SimplePosition(0, buffer.length());
            IData charData = CharRep.getInstance().reconstitute(p, buffer.toString(), null);
            IDesc charDesc = new Desc(0L, CharRep.getInstance(), p, charData, null);

            // Add timestamp on desc
            ITiming creationTime = new Timing("user", true);
            charDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), charDesc, creationTime));
            
	        // Add origin on desc
	        charDesc.getMetaData().addDesc(
	            new MetaDesc(OriginMetaRep.getInstance(), charDesc, Origin.USER_SPECIFIED));
	        
        	// For now, we just add the character (stub) descriptions to get us started
			model.getData().add(charDesc);
            monitor.worked(unitOfWork);
            
			// Reflow text
			// This must occur before other derivations (Sentence desc, etc.)
    	    model.applyChange(null, new ReflowTextChange(PREFERRED_LINE_WIDTH), true);
    	    
    		// Now, calculate all *other* representations
    	    IHasPosition all = new SimplePosition (0, model.getLength());
    	    Iterator<IRep> repIterator = reps.iterator();
    		while (repIterator.hasNext()) {
    		    IRep rep = repIterator.next();
    		    
    		    // Character descriptions were already added above, so CharRep is skipped.
    		    if (rep.equals(CharRep.getInstance()))
    		        continue;
    		    
    		    IDescFactory factory = model.getFactory(rep);
    		    if (factory == null) continue;
    		    
    		    monitor.subTask(NLS.bind(StoryUIMessages.MSG_PROGRESS_CalculatingDescriptions,
    		    		DescriptorLabelFormatter.NAME_PAREN_ID.format(rep)));
    		    
    		    IDescSet descs = factory.calculateDescs(all, model);
    		    // A factory may return null; nothing is added for that rep.
    		    if (descs != null)
    		    	model.getData().getDescriptions(rep).addAll(descs);
    		    
    		    monitor.worked(unitOfWork);
    		}
    	    
    	    // Get model as XML and convert to string for now
    	    Document xml = StoryModelExporter.getInstance().exportToXML(model);
    	    String content = XMLUtils.toString(xml);
    	    
    	    // Convert the string to stream for simple I/O
    	    return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        } finally {
        	monitor.done();
        }
	}
    
	/**
	 * Appends a header to the destination buffer. The input
	 * map should be ordered.
	 * 
	 * @param buffer Destination buffer
	 * @param props Header properties (e.g. "prop" -> "val" becomes @prop val)
	 */
	protected void makeHeader(StringBuffer buffer, Map<String, String> props) {
	    // No output when the buffer is null or props is null or empty.
	    if (buffer == null || props == null || props.isEmpty())
	        return;

	    buffer.append("/**");
        buffer.append("\n * ");
        
        Iterator<Map.Entry<String, String>> i = props.entrySet().iterator();
        while (i.hasNext()) {
        	Map.Entry<String, String> entry = i.next();
            buffer.append(at);
            buffer.append(entry.getKey());
            buffer.append(space);
            buffer.append(entry.getValue());
            
            // Add new line unless end of list
            if (i.hasNext())
                buffer.append("\n * ");
        }

        buffer.append("\n");
        buffer.append(space);     // align w/ *
        buffer.append("*/");
	}
}
