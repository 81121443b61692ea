package edu.mit.wordnet.ui.label;

import edu.mit.jwi.item.IHasPOS;
import edu.mit.jwi.item.ISynset;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.ui.WordnetUIPlugin;
import edu.mit.wordnet.ui.WordnetUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPropertyListener;

/**
 * Label provider for synsets.
 *
 */
public class SynsetLabelProvider extends LabelProvider {

	/**
	 * Property indicating that the showIDs property has changed.
	 */
	public static final int PROPERTY_SHOWID = 1;

	/**
	 * Listeners are notified in registration order. A listener added twice is notified twice.
	 */
	List<IPropertyListener> listeners = new ArrayList<IPropertyListener>();

	boolean fShowIDs = false;

	/**
	 * Constructor.
	 *
	 * @param showIDs whether to show synset IDs in the text
	 */
	public SynsetLabelProvider(boolean showIDs) {
		super();
		fShowIDs = showIDs;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		// Any element carrying a part of speech gets the registry icon for that POS, not only
		// synsets.
		if (element instanceof IHasPOS) {
			ImageRegistry registry = WordnetUIPlugin.getDefault().getImageRegistry();
			String key = WordnetUIUtils.getIconGIFImageKey(((IHasPOS)element).getPOS());
			return registry.get(key);
		}
		else {
			return super.getImage(element);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		if (element instanceof ISynset) {
			if (fShowIDs)
				return WordnetUtils.toString((ISynset)element);
			else
				return WordnetUtils.toWordString((ISynset)element);
		}
		else {
			return super.getText(element);
		}
	}

	/**
	 * @return whether to show synset IDs in the text
	 */
	public boolean showsIDs() {
		return this.fShowIDs;
	}

	/**
	 * @param value whether to show synset IDs in the text
	 */
	public void setShowIDs(boolean value) {
		// Setting the current value again does nothing, so listeners hear only real changes.
		if (this.fShowIDs==value) return;
		this.fShowIDs = value;
		firePropertyChanged(PROPERTY_SHOWID);
	}

	/**
	 * Fires a property change.
	 *
	 * @param propID the ID of the property
	 */
	protected void firePropertyChanged(int propID) {
		// Iterates the live list. Listeners must not add or remove listeners from inside
		// propertyChanged, or iteration throws ConcurrentModificationException.
		for (IPropertyListener listener : listeners) {
			listener.propertyChanged(this, propID);
		}
	}

	/**
	 * Adds a property listener; a null listener is ignored.
	 *
	 * @param listener the listener to add
	 */
	public void addPropertyListener(IPropertyListener listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Removes a property listener.
	 *
	 * @param listener the listener to remove
	 */
	public void removePropertyListener(IPropertyListener listener) {
		// Removes only the first registration of a listener that was added more than once.
		this.listeners.remove(listener);
	}
}
