/*
 * Command handler that asks for two projects and exports each story file of the first as XML at
 * the same project-relative path in the second. The work runs as a forked, cancellable workspace
 * operation. For each file, process loads the model, initialises its factories and records counts
 * of referring expressions, referents and indication structures. It then adds RefExp, Coref and
 * Indication representations configured with translation factory IDs, removes the older
 * representations and compares the new counts, logging any mismatch. ACLExporter writes the model
 * without its configuration, factories, meta items or the user attribute on descriptions.
 */
package nil.ucm.indications2.ui.handlers;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.measure.StoryFileExtractor;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveRepresentationsChange;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.Debug;
import edu.mit.story.core.util.XMLUtils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.indication.IndicationRep;
import nil.ucm.indications2.ui.dialogs.SelectResourcesDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.handlers.HandlerUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Takes one project with original files and a second project and
 * produces the exported versions in the second project.
 *
 */
public class ACLExportHandler extends AbstractHandler implements IHandler
{

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    Shell shell = HandlerUtil.getActiveShell(event);
    if(shell == null) return null;
    
    // Ask the user where to export to
    SelectResourcesDialog dialog = new SelectResourcesDialog(shell, IResource.PROJECT);
    dialog.setBlockOnOpen(true);
    dialog.setTitle("Export for ACL");
    int result = dialog.open();
    if(result == Dialog.CANCEL) return null;
    
    // Do the thing
    IProject source = (IProject) dialog.getResourceOne();
    IProject target = (IProject) dialog.getResourceTwo();
    // The operation's constructor rejects a null project or the same project for both picks.
    ExportForACLOperation op = new ExportForACLOperation(source, target);
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    try
    {
      // Forked and cancelable. Errors from the operation are printed and shown to the user.
      window.run(true, true, op);
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      MessageDialog.openError(shell, "Export for ACL", "Export failed: " + e.getCause());
    }
    catch (InterruptedException e)
    {
      // Cancellation is only printed; no dialog is shown.
      e.printStackTrace();
    }
    
    return null;
  }
  
  protected class ExportForACLOperation extends WorkspaceModifyOperation
  {
    private final IProject source;
    private final IProject target;
    /**
     * One exporter per operation, reused for every file.
     */
    private final ACLExporter exporter;
    
    public ExportForACLOperation(IProject source, IProject target)
    {
      super();
      exporter = new ACLExporter();
      
      if(source == null) throw new NullPointerException();
      if(target == null) throw new NullPointerException();
      // Identity comparison; exporting into the source project would hit the existing-file check
      // in process for every file.
      if(source == target) throw new IllegalArgumentException();
      this.source = source;
      this.target = target;
    }

    @Override
    protected void execute(IProgressMonitor monitor)
        throws CoreException, InvocationTargetException,
        InterruptedException
    {
      // Get all the story documents in the project
      List<IResult> errors = new LinkedList<IResult>();
      // Problems found while collecting story files are only printed; the files that were found
      // are still processed.
      List<IFile> files = StoryFileExtractor.getInstance().getTargets(source, errors);
      for(IResult r : errors) Debug.err(r.toString(true));
      
      // Process them one at a time
      for(IFile file : files)
      {
        // Cancellation is checked only between files, so a started file finishes, and files
        // already written stay in the target.
        if(monitor.isCanceled()) throw new InterruptedException();
        process(file);
      }
    }
    
    protected void process(IFile file)
    {
      // Load
      Debug.out("Processing "+file.getName());
      List<IResult> results = new ArrayList<IResult>(1);
      IMutableStoryModel model = StoryModelImporter.extractModel(file, results);
      // A null model means the import failed; the first result is cast to IStatus, logged, and the
      // file is skipped.
      if(model == null)
      {
        // Must have not processed
        StoryPlugin.getDefault().getLog().log((IStatus) results.get(0));
        return;
      }
      
      // Initialize factories
      for(IRep rep : model.getSupported())
      {
        IDescFactory factory = model.getFactory(rep);
        if(factory==null) continue;
        factory.init(model);
      }
      
      // Count references
      int refexps1 = countReferences(model);
      int corefs1 = model.getData().getDescriptions(ReferentRep.getInstance()).size();
      int inds1 = model.getData().getDescriptions(IndicationStructureRep.getInstance()).size();
      
      // Add the new representations with translation factories
      List<IRep> reps = Arrays.asList(new IRep[]{
          RefExpRep.getInstance(),
          CorefRep.getInstance(),
          IndicationRep.getInstance()});
      // Maps each new representation ID to the factory ID configured for it, backed by a free
      // configuration named "noid".
      IRepConfiguration factConfig = new RepConfiguration(new FreeConfiguration("noid"));
      factConfig.addAllSupport(reps);
      factConfig.put(RefExpRep.getInstance().getID(), "edu.mit.discourse.rep.refexp.factory.translation");
      factConfig.put(CorefRep.getInstance().getID(), "edu.mit.discourse.rep.coref.factory.translation");
      factConfig.put(IndicationRep.getInstance().getID(), "es.ucm.nil.indication.rep.indication.factory.translation");
      IModelChange change = new AddRepsWithConfigChange(reps, null, factConfig);
      // The additions are applied while referents and indication structures still exist; the
      // removal below comes only after them.
      model.applyChange(this, change, true);
      
      // Remove indication structures, referents, POS and sentences
      change = new RemoveRepresentationsChange(Arrays.asList(new IRep[]{
          IndicationStructureRep.getInstance(), ReferentRep.getInstance(),
          POSRep.getInstance(), SentenceRep.getInstance()}));
      model.applyChange(this, change, true);
      
      int refexps2 = model.getData().getDescriptions(RefExpRep.getInstance()).size();
      int corefs2 = model.getData().getDescriptions(CorefRep.getInstance()).size();
      int inds2 = model.getData().getDescriptions(IndicationRep.getInstance()).size();
      
      // Double check counts
      if(refexps1 != refexps2)
      {
        Debug.err("Initial model had "+refexps1+" referring expressions, but final model had "+refexps2);
      }
      if(corefs1 != corefs2)
      {
        Debug.err("Initial model had "+corefs1+" co-reference relations, but final model had "+corefs2);
      }
      if(inds1 != inds2)
      {
        Debug.err("Initial model had "+inds1+" indications, but final model had "+inds2);
      }
      
      // Output to XML
      IPath path = file.getProjectRelativePath();
      // Same project-relative path in the target, e.g. data/x in the source becomes data/x in the
      // target.
      IFile newFile = target.getFile(path);
      // Unlike the CoreException below, this exception is not caught here, so it leaves the
      // operation and ends the export for the remaining files.
      if(newFile.exists())
      {
        // Just to be safe
        throw new IllegalArgumentException();
      }
      
      Document xml = exporter.exportToXML(model);
      InputStream content = XMLUtils.toStream(xml);
      try
      {
        // Missing parent folders are created in the target first. A failure is only printed, and
        // the loop moves on.
        new ContainerGenerator(newFile.getParent().getFullPath()).generateContainer(null);
        newFile.create(content, true, null);
      }
      catch (CoreException e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Counts references across every referent description in the model.
     */
    private int countReferences(IStoryModel model)
    {
      int count = 0;
      for(IDesc d : model.getData().getDescriptions(ReferentRep.getInstance()))
      {
        IReferent r = (IReferent) d.getData();
        count += r.getReferences().size();
      }
      
      return count;
    }
    
  }
  
  /**
   * Changes what is written: configuration and factory, meta description and meta representation
   * elements are omitted, and descriptions lose their user attribute.
   */
  protected class ACLExporter extends StoryModelExporter
  {
    @Override
    public void exportConfig(Node parent, IConfiguration config, Document doc)
    {
      // Make no changes
    }
    
    @Override
    public Element exportDesc(Node parent, IDesc desc, Document doc)
    {
      // Drop the user attribute
      Element node = super.exportDesc(parent, desc, doc);
      node.removeAttribute("user");
      return node;
    }
    
    @Override
    public Element exportFactory(Node parent, IDescFactory factory, Document doc)
    {
      // Skip factories
      return null;
    }
    
    @Override
    public Element exportMetaDesc(Node parent, IMetaDesc<?> desc, Document doc)
    {
      // Skip meta descriptions
      return null;
    }
    
    @Override
    public Element exportMetaRep(Node parent, IMetaRep<?> rep, Document doc)
    {
      // Skip meta representations
      return null;
    }
  }

}
