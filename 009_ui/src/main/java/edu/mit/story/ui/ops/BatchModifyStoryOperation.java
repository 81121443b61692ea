/*
 * Applies one model change to each file in a list of workspace files and writes each changed model
 * as XML into an output directory. `execute` calls `process` once per file. `process` derives a
 * ".sty" output name, then gets a model: it imports the file if it already has the sty extension,
 * or builds a fresh character-only model from its text. It then lets the change mutate that model
 * and exports it. A failure on one file is logged and shown in an error dialog, and the loop
 * continues with the next file. After the loop, any workspace containers that map to the output
 * directory are refreshed so the new files show up.
 */
package edu.mit.story.ui.ops;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.util.XMLUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.w3c.dom.Document;

/**
 * {@link WorkspaceModifyOperation} that applies a model change to a
 * batch of story files.
 * 
 */
public class BatchModifyStoryOperation extends WorkspaceModifyOperation {
    
    /**
     * Holds a read-only copy of the caller's list, so later edits to that list do not change the
     * batch.
     */
    private final List<IFile> targets;
    private final IModelChange change;
    private final File outputDir;
    
    /**
     * Constructor.
     * 
     * @param targets
     *      a list of workspace IFiles to process.
     *      May neither be <code>null</code> nor empty.
     * @param change
     *      the model change to apply to the workspace IFiles.
     *      May not be <code>null</code>.
     * @param outputFile
     *      the directory to place the changed workspace IFiles into.
     *      May not be <code>null</code>.
     */
    public BatchModifyStoryOperation(final List<IFile> targets,
            final IModelChange change, final File outputFile) {
        
        // A null list already fails on this call with a NullPointerException, so both null and
        // empty lists are rejected.
        if (targets.isEmpty()) {
            throw new IllegalArgumentException();
        }
        if (change == null) {
            throw new NullPointerException();
        }
        if (outputFile == null) {
            throw new NullPointerException();
        }
        
        this.targets = Collections.unmodifiableList(
                new ArrayList<IFile>(targets));
        this.change = change;
        this.outputDir = outputFile;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute(final IProgressMonitor pm)
            throws CoreException, InvocationTargetException, InterruptedException {
        
        // Total work equals the number of targets; a file that throws adds no unit, because
        // `worked` is skipped.
        pm.beginTask("Batch processing stories", targets.size());
        for (IFile target : targets) {
            try {
                pm.subTask(target.getName());
                this.process(target);
                pm.worked(1);
            } catch (Exception e) {
                String message = new StringBuilder(
                        "A problem occured while processing the file: ").
                        append(target.getName()).toString();
                StoryPlugin.getDefault().getLog().
                        log(new Status(IStatus.ERROR, "edu.mit.story.core", message, e));
                this.failWithMessage(message);
                e.printStackTrace();
            }
        }
        
        // `findContainersForLocation` maps the filesystem path back to workspace containers. If
        // the output directory lies outside the workspace, none are found and nothing is
        // refreshed.
        IPath path = new Path(outputDir.getAbsolutePath());
        for (IContainer container : ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(path)) {
            container.refreshLocal(IResource.DEPTH_INFINITE, pm);
        }
        pm.done();
    }
    
    /**
     * Runs the error dialog on the SWT display thread and blocks the caller until the dialog is
     * dismissed. Unlike the agreement operation's version, this one returns normally.
     */
    protected void failWithMessage(final String message) {
        Display.getDefault().syncExec(new Runnable () {
            public void run() {
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                        "Alignment Problem", message);
            }
        });
    }
    
    protected void process(IFile target) throws IOException, CoreException {
        String styExt = "sty";
        
        String filename = target.getName();
        // Builds the output name. For example, "story.txt" has extension "txt", which is cut to
        // give "story." and then "story.sty". "notes" has no extension and becomes "notes.sty".
        // This check is case-sensitive, so "A.STY" becomes "A.sty", while the import test below is
        // case-insensitive.
        if (!filename.endsWith(styExt)) {
            String ext = target.getFileExtension();
            filename = ext == null ? filename + "." : filename.substring(0, filename.length() - ext.length());
            filename += styExt;
        }
        File output = new File(outputDir, filename);
        
        // An existing output file aborts this target before anything is loaded, so earlier results
        // are never overwritten; `execute` catches and reports the exception.
        if (output.exists()) {
            throw new IllegalStateException("The file exists");
        }
        
        final IMutableStoryModel model;
        // Files with the sty extension, in any case, are parsed as stored models; every other file
        // is treated as plain text.
        if (styExt.equalsIgnoreCase(target.getFileExtension())) {
            model = StoryModelImporter.extractModel(target, null);
        } else {
            model = createNewModel(target);
        }
        
        // The change receives this operation and the model, and must mutate the model in place
        // before it is exported.
        change.apply(this, model);
        
        Document xml = StoryModelExporter.getInstance().exportToXML(model);
        String content = XMLUtils.toString(xml);
        
        // The file is created first and then filled through `FileWriter`, which uses the platform
        // default charset; try-with-resources closes the writer even if the write fails.
        output.createNewFile();
        try (OutputStreamWriter writer = new FileWriter(output)) {
            writer.write(content);
        }
    }
    
    /**
     * Create a new story model, for a text that was not previously encoded as a
     * .sty file.
     * This lossily converts to a CharRep.
     * 
     * @param target
     * 		a text file.  Must not be <code>null</code>.
     * @return
     * 		a new story model for the target file.  Will not be <code>null</code>.
     * @throws CoreException
     * 		if the target file is not accessible.
     */
    protected IMutableStoryModel createNewModel(IFile target) throws CoreException {
        // Reads the whole file into memory as one string buffer.
        InputStream is = new BufferedInputStream(target.getContents());
        StringBuilder builder = new StringBuilder();
        StringUtils.loadStreamIntoBuffer(builder, is);
        
        // `index` always points at the current last character, so each `deleteCharAt(index--)`
        // trims the end and keeps `index` in step.
        int index = builder.length() - 1;
        // Strip a trailing page number, with its dash and surrounding whitespace.
        while (index >= 0 && Character.isWhitespace(builder.charAt(index))) {
            builder.deleteCharAt(index--);
        }
        // Every step is optional. "the end.\n\n12 -\n" loses "\n", then "-", then " ", then "12",
        // then "\n\n", leaving "the end.". A text ending "Chapter 3" with no dash also loses its
        // final "3".
        if (index >= 0 && builder.charAt(index) == '-') {
            builder.deleteCharAt(index--);
        }
        while (index >= 0 && Character.isWhitespace(builder.charAt(index))) {
            builder.deleteCharAt(index--);
        }
        while (index >= 0 && Character.isDigit(builder.charAt(index))) {
            builder.deleteCharAt(index--);
        }
        while (index >= 0 && Character.isWhitespace(builder.charAt(index))) {
            builder.deleteCharAt(index--);
        }
        // After trimming, the text always ends with exactly one line break; an empty file becomes
        // just "\n".
        builder.append('\n');
        
        // CRLF must be replaced before lone CR, or each "\r\n" would become "\n\n". `\Q...\E`
        // makes the pattern literal.
        String noCRLFs = Pattern.compile("\\Q\r\n\\E").matcher(builder.toString()).replaceAll("\n");
        String noCRs = Pattern.compile("\\Q\r\\E").matcher(noCRLFs).replaceAll("\n");
        // The model holds only the character representation, configured as not editable.
        IMutableStoryModel model = new StoryModel(CharRep.getInstance());
        IConfiguration charRepConfig = new Configuration(CharRep.getInstance().getConfigurationDescriptor());
        charRepConfig.put("editable", Boolean.FALSE.toString());
        model.getData().setConfiguration(charRepConfig);
        
        // The single description spans the whole normalized text, from offset 0 to its full
        // length, and uses ID 0.
        IHasPosition position = new SimplePosition(0, noCRs.length());
        IData charData = CharRep.getInstance().reconstitute(position, noCRs, null);
        IDesc charDesc = new Desc(0L, CharRep.getInstance(), position, charData, null);
        // The timing and origin metadata both carry the same "generation_wizard" tag.
        ITiming creationTime = new Timing("generation_wizard", true);
        charDesc.getMetaData().addDesc(new MetaDesc(TimingMetaRep.getInstance(), charDesc, creationTime));
        charDesc.getMetaData().addDesc(new MetaDesc(OriginMetaRep.getInstance(), charDesc, new Origin("generation_wizard")));
        model.getData().add(charDesc);
        
        return model;
    }
    
}
