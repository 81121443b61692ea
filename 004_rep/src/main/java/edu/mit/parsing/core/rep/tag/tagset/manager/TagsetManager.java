package edu.mit.parsing.core.rep.tag.tagset.manager;

import edu.mit.parsing.core.ParsingPlugin;
import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.tag.tagset.handlers.TagsetHandler;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.util.XMLUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISavedState;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * Tagset manager implementation.
 */
public class TagsetManager extends ChangeNotifier implements ITagsetManager, IResourceChangeListener {
    /** Maps file in workspace to tagset descriptor. */
    private Map<IFile, ITagsetDescriptor> tagsetMap;
    
    /**
     * Initializes the tagset map.
     */
    @Override
    public void init() { tagsetMap = new HashMap<IFile, ITagsetDescriptor>(); }
    
    /**
     * The other methods use tagsetMap without checking it, so init must run before anything else.
     */
    @Override
    public boolean isInitialized() { return (tagsetMap != null); }
    
    /*
     * API to handle changes to corpus project files.
     */
    
    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // Changes are collected during the walk and applied only after it finishes, so the map and
        // listeners are not touched mid-traversal.
        final LinkedList<IFile> tagsetsRemoved = new LinkedList<IFile>();
        final LinkedList<IFile>  tagsetsModified = new LinkedList<IFile>();
        
        try {
            final IResourceDelta delta = event.getDelta();
            if (delta != null) {
                delta.accept(
                    new IResourceDeltaVisitor() {
                        // Returning true descends into children, so tagset files in nested folders
                        // are reached.
                        @Override
                        public boolean visit(IResourceDelta delta) throws CoreException {
                            // Get resource.
                            final IResource r = delta.getResource();
                            // If it's not a file, don't do anything.
                            if (r.getType() != IResource.FILE) { return true; }
                            // Otherwise, it's a file:
                            IFile f = (IFile)r;
                            // If it's not a tagset file, don't do anything.
                            if (!isTagset(f)) { return true; }
                            
                            // Else... it is a tagset file that changed. Now let's see what changed / what we need to do.
                            switch (delta.getKind()) {
                                case IResourceDelta.REMOVED:
                                    tagsetsRemoved.add(f);
                                    break;
                                // Added and changed files are handled the same way: the file is
                                // reparsed and its entry replaced.
                                case IResourceDelta.CHANGED:
                                    // Fall through here:
                                case IResourceDelta.ADDED:
                                    tagsetsModified.add(f);
                                    break;
                            }
                            
                            return true;
                        }
                    }
                );
            }
        }
        catch (CoreException e) { e.printStackTrace(); }
        
        // Now that the changes have been gathered, process the changes.
        for (IFile f : tagsetsRemoved) {
            tagsetRemoved(f);
        }
        for (IFile f : tagsetsModified) {
            tagsetModified(f);
        }
    }
    
    /** Protected workhorse to handle a removed tagset. */
    protected void tagsetRemoved(IFile file) {
        // Just remove the file from the map:
        tagsetMap.remove(file);
        // Notify listeners:
        notifyChangeListeners(file);
    }
    
    /** Protected workhorse to handle an added/changed tagset. */
    protected void tagsetModified(IFile file) {
        // The old entry is dropped first, so a file that no longer parses leaves no stale
        // descriptor. Listeners are not notified in that case.
        tagsetMap.remove(file);
        
        // Now parse the tagset.
        ITagset tagset = null;
        final TagsetHandler handler = new TagsetHandler();
        try {
            XMLUtils.parse(handler, file);
            tagset = handler.getElement();
        }
        // Catch any problems. If there are any problems, don't panic;
        // log them and go on: the other descriptors may still be good.
        catch (Throwable t) {
            // Catches Throwable so that one bad file, including a rejected version or scope, does
            // not stop the other files from loading. It is logged at INFO.
            IStatus status = new Status(
                IStatus.INFO,
                "edu.mit.parsing.core",
                "Problem parsing tagset file: " + file.getFullPath().toPortableString(),
                t
            );
            ParsingPlugin.getDefault().getLog().log(status);
        }
        // If there was a problem, abandon the tagset.
        if (tagset == null) { return; }
        
        // Add the tagset.
        final ITagsetDescriptor desc = new TagsetDescriptor(
            tagset,
            file.getProject().getName(),
            file.getProjectRelativePath().toPortableString()
        );
        // Keyed by file, so a later change to the same file replaces this entry.
        tagsetMap.put(file, desc);
        
        // Notify listeners:
        notifyChangeListeners(file);
    }
    
    /**
     * The id is trimmed and matched ignoring case by a linear scan. If two tagsets share an ID,
     * the one returned depends on HashMap order. Throws on a null or blank id.
     */
    @Override
    public ITagsetDescriptor getDescriptor(String id) {
        // Validate id
        if (id == null) { throw new NullPointerException(); }
        id = id.trim();
        if (id.length() == 0) { throw new IllegalArgumentException(); }
        
        // Search for tagset by <id>.
        for (ITagsetDescriptor d : tagsetMap.values()) {
            // Return the tagset if we found it.
            if (id.equalsIgnoreCase(d.getID())) { return d; }
        }
        // Otherwise, return null.
        return null;
    }

    /**
     * Returns null for an unknown id instead of throwing.
     */
    @Override
    public ITagset create(String id) {
        ITagsetDescriptor desc = getDescriptor(id);
        return (desc == null)? null : desc.create();
    }
    
    public ITagset createByPath(String path) {
        ITagsetDescriptor desc = getDescriptorByPath(path);
        return (desc == null)? null : desc.create();
    }

    @Override
    public ITagsetDescriptor getDescriptorByPath(String pathStr) {
        // Expects an absolute workspace path such as "/c1/sets/a.tagset"; a relative path throws
        // IllegalArgumentException.
        final IPath path = new Path(pathStr);
        if (!path.isAbsolute()) { throw new IllegalArgumentException(); }
        
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
        
        return tagsetMap.get(file);
    }

    @Override
    public List<ITagsetDescriptor> getDescriptors() {
        // Returns a copy, so callers get a snapshot and cannot change the map.
        return new ArrayList<ITagsetDescriptor>(tagsetMap.values());
    }
    
    public static boolean isTagset(IFile r) {
        // The suffix is checked ignoring case, so "A.TAGSET" also counts.
        return r.getName().toLowerCase().endsWith(".tagset");
    }
    
    /*
     * ISaveParticipant implementation.
     */
    
    public static final String MEMENTO_TYPE_PARENT = "tagsets";
    public static final String MEMENTO_TYPE_CHILD = "tagset";
    public static final String MEMENTO_KEY_FILE = "file";

    /**
     * Saves only the file paths, as <tagsets><tagset file="/c1/a.tagset"/></tagsets>; the tagsets
     * are reparsed when loaded.
     */
    protected void writeState(File f) throws CoreException {
        // Create the base memento.
        XMLMemento parent = XMLMemento.createWriteRoot(MEMENTO_TYPE_PARENT);
        // For each tagset:
        for (Map.Entry<IFile, ITagsetDescriptor> e : tagsetMap.entrySet()) {
            IMemento child = parent.createChild(MEMENTO_TYPE_CHILD);
            child.putString(MEMENTO_KEY_FILE, e.getKey().getFullPath().toPortableString());
        }
        try {
            parent.save(new BufferedWriter(new FileWriter(f)));
        }
        // Problem?
        catch (IOException e) {
            IStatus status = new Status(
                IStatus.ERROR,
                "edu.mit.parsing.core",
                "Problem writing to file " + f.getAbsolutePath(),
                e
            );
            throw new CoreException(status);
        }
    }
    
    /**
     * Read failures are logged and ignored, leaving the map empty. Each listed file that still
     * exists is reparsed through tagsetModified, which also notifies listeners.
     */
    protected void readState(File f) {
        XMLMemento parent = null;
        try {
            Reader r = new BufferedReader(new FileReader(f));
            try {
                parent = XMLMemento.createReadRoot(r);
            }
            // Ugh, what to do? Just give up; it's not the end of the world if this doesn't work right.
            catch (WorkbenchException e) {
                IStatus status = new Status(
                    IStatus.ERROR,
                    "edu.mit.parsing.core",
                    "Problem reading memento from file " + f.getAbsolutePath(),
                    e
                );
                ParsingPlugin.getDefault().getLog().log(status);
                // Give up.
                return;
            }
            finally {
                r.close();
            }
        }
        // Ugh, what to do? Just give up; it's not the end of the world if this doesn't work right.
        catch (IOException e) {
            IStatus status = new Status(
                IStatus.ERROR,
                "edu.mit.parsing.core",
                "Problem closing file " + f.getAbsolutePath(),
                e
            );
            ParsingPlugin.getDefault().getLog().log(status);
            // Give up.
            return;
        }
        
        // If we get here, we've got parent; rebuild tagset memento map.
        //
        // Get workspace root
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // For each tagset memento:
        for (IMemento m : parent.getChildren(MEMENTO_TYPE_CHILD)) {
            // Get the tagset file resource.
            IResource res = root.findMember(new Path(m.getString(MEMENTO_KEY_FILE)));
            // findMember returns null for a missing resource; a folder at that path is also
            // skipped.
            IFile file = (res instanceof IFile)? (IFile) res : null;

            // If the file isn't there, skip it.
            if (file == null) { continue; }
            
            // If we get here, we've got the file: add the tagset.
            tagsetModified(file);
        }
    }
    

    public static final String SAVE_BASENAME="tagsets";
    public static final IPath SAVE_BASENAME_PATH = new Path(SAVE_BASENAME);
    
    /**
     * ("tagsets", 3) gives "tagsets-3".
     */
    protected final static String makeSaveFileName(String basename, int saveNumber) { return basename + '-' + Integer.toString(saveNumber); }
    
    /**
     * savedState is null when there is no earlier saved state. The map is restored before resource
     * deltas are replayed, so changes made since the last save apply on top of it.
     */
    @Override
    public void load(ISavedState savedState) {
        // Handle startup case.
        if ( savedState == null ) { return; }
        
        // Load current tagsets.
        IPath location = savedState.lookup(SAVE_BASENAME_PATH);
        if ( location != null ) {
            // The mapped location is relative to the plugin's state location.
            File savedStateFile = ParsingPlugin.getDefault().getStateLocation().append(location).toFile();
            readState(savedStateFile);
        }
        
        // Set up processing of resource changes.
        savedState.processResourceChangeEvents(this);
    }

    @Override
    public void prepareToSave(ISaveContext context) throws CoreException {
    }

    @Override
    public void saving(ISaveContext context) throws CoreException {
        // We need a delta from the previous state (or the state since the initial save):
        context.needDelta();
        
        // Write the list of tagset files to a saved state file.
        String saveFileName = makeSaveFileName(SAVE_BASENAME, context.getSaveNumber());
        // A numbered file per save, so the previous save's file stays intact until this save
        // succeeds.
        File savedStateFile = ParsingPlugin.getDefault().getStateLocation().append(saveFileName).toFile();
        writeState(savedStateFile);
        // Maps the fixed key to this save's file name; load looks it up with the same key.
        context.map(SAVE_BASENAME_PATH, new Path(saveFileName));
        
        // Register our need for a save number, which will persist only if the save is successful.
        context.needSaveNumber();
    }

    @Override
    public void doneSaving(ISaveContext context) {
        // Clear out the old file.
        String oldFileName = makeSaveFileName(SAVE_BASENAME, context.getPreviousSaveNumber());
        File f = ParsingPlugin.getDefault().getStateLocation().append(oldFileName).toFile();
        // Runs after a successful save, removing the previous save's file. A failed delete is
        // ignored.
        f.delete();
    }

    @Override
    public void rollback(ISaveContext context) {
        // Clear out the file that was just written since the save failed.
        String saveFileName = makeSaveFileName(SAVE_BASENAME, context.getSaveNumber());
        File f = ParsingPlugin.getDefault().getStateLocation().append(saveFileName).toFile();
        // The save failed, so this save's file is discarded and the previous one stays in use.
        f.delete();
    }
}
