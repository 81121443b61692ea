/*
 * Pairs an already-parsed tagset with its location in the workspace. The constructor resolves the
 * corpus project and the file beneath it, then stores the project name and both paths as portable
 * strings. ID, name and description are read from the tagset, and create returns that same tagset
 * instance on every call.
 */
package edu.mit.parsing.core.rep.tag.tagset.manager;

import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.tag.tagset.TagSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;

public class TagsetDescriptor implements ITagsetDescriptor {
    // Stores tagset.
    private final ITagset tagset;
    // Stores corpus.
    private final String corpus;
    // Stores path to tagset within corpus.
    private final String corpusPath;
    // Stores full path to tagset within workspace.
    private final String fullPath;
    
    /**
     * A null tagset is rejected before the workspace is touched. For example, corpusName "c" with
     * corpusPath "x/a.tagset" yields a corpus path of "x/a.tagset" and a full path of
     * "/c/x/a.tagset".
     */
    public TagsetDescriptor(ITagset tagset, String corpusName, String corpusPath) {
        if (tagset == null) { throw new NullPointerException(); }
        
        // Get corpus.
        IProject corpus = ResourcesPlugin.getWorkspace().getRoot().getProject(corpusName);
        // Get tagset file.
        IFile tagsetFile = corpus.getFile(corpusPath);
        
        this.tagset = tagset;
        // Taken from the project handle, not copied from the argument.
        this.corpus = corpus.getName();
        this.corpusPath = tagsetFile.getProjectRelativePath().toPortableString();
        this.fullPath = tagsetFile.getFullPath().toPortableString();
    }
    
    /*
     * ITagsetDescriptor implementation:
     */
    
    @Override
    public String getID() { return tagset.getID(); }
    
    /**
     * Delegated, so the value always matches the wrapped tagset.
     */
    @Override
    public String getName() { return tagset.getName(); }
    
    @Override
    public String getDescription() { return tagset.getDescription(); }

    @Override
    public String getCorpus() { return this.corpus; }
    
    @Override
    public String getCorpusPath() { return this.corpusPath; }
    
    @Override
    public String getFullPath() { return this.fullPath; }

    /*
     * ICreatableDescriptor<ITagset> implementation:
     */
    
    public Class<? extends ITagset> getCreatableClass() { return TagSet.class; }
    
    /**
     * Returns the shared instance, not a new one, so every caller of create gets the same object.
     */
    @Override
    public ITagset create() { return tagset; }

    /*
     * Unimplemented:
     */
    
    public String getClassAttribute() { throw new UnsupportedOperationException(); }

    public IConfigurationElement getConfigurationElement() { throw new UnsupportedOperationException(); }
}
