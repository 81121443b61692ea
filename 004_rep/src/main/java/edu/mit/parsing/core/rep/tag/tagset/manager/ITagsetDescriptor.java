package edu.mit.parsing.core.rep.tag.tagset.manager;

import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.story.core.descriptor.ICreatableDescriptor;

/**
 * Describes a tagset parsed from a file inside a corpus project; the paths locate that file.
 */
public interface ITagsetDescriptor extends ICreatableDescriptor<ITagset> {
    /** @return id of corpus in which this descriptor resides. */
    public String getCorpus();
    /** @return path of descriptor's file within corpus. */
    public String getCorpusPath();
    /** @return full path of descriptor's file in workspace. */
    public String getFullPath();
}
