package edu.mit.parsing.core.rep.tag.tagset.manager;

import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.story.core.manager.ICreatableManager;
import edu.mit.story.core.notify.IChangeNotifier;

import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ISavedState;

/**
 * Tagset manager interface.
 */
public interface ITagsetManager extends ICreatableManager<ITagset, ITagsetDescriptor>, ISaveParticipant, IChangeNotifier {
    /**
     * In TagsetManager, path must be an absolute workspace path, and the result is null if no
     * tagset is registered for that file.
     */
    public ITagset createByPath(String path);
    public ITagsetDescriptor getDescriptorByPath(String path);
    /**
     * Restores the tagsets of the last save and replays the changes made since; savedState is null
     * when there was no save.
     */
    public void load(ISavedState savedState);
}
