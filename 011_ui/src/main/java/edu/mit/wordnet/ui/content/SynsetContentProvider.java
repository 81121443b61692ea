package edu.mit.wordnet.ui.content;

import edu.mit.jwi.item.IPointer;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.Pointer;
import edu.mit.wordnet.core.WordnetUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IPropertyListener;

/**
 * Tree of synsets: the synsets of the input array, and under each synset those its pointers of
 * the chosen type lead to (hypernyms at first). A change of the type is told to the property
 * listeners with the property id 1.
 */
public class SynsetContentProvider implements ITreeContentProvider {

	private final List<IPropertyListener> listeners = new ArrayList<IPropertyListener>();
	private IPointer pointerType = Pointer.HYPERNYM;

	public IPointer getPointerType() {
		return pointerType;
	}

	public void setPointerType(IPointer type) {
		if (pointerType == type)
			return;
		pointerType = type;
		for (IPropertyListener listener : new ArrayList<IPropertyListener>(listeners))
			listener.propertyChanged(this, 1);
	}

	public void addPropertyListener(IPropertyListener listener) {
		listeners.add(listener);
	}

	public Object[] getElements(Object input) {
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	public Object[] getChildren(Object parent) {
		List<ISynset> result = new ArrayList<ISynset>();
		if (parent instanceof ISynset)
			for (ISynsetID id : ((ISynset) parent).getRelatedSynsets(pointerType)) {
				ISynset synset = WordnetUtils.getDictionary().getSynset(id);
				if (synset != null)
					result.add(synset);
			}
		return result.toArray();
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof ISynset && !((ISynset) element).getRelatedSynsets(pointerType).isEmpty();
	}
}
