/*
 * Holds the captured reference and its referent description for an indication structure editor,
 * and fires a change whenever the pair is set to different instances.
 */
package nil.ucm.indications2.core.rep.model;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IDesc;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IReferenceModel}.
 */
public class ReferenceModel extends AbstractViewModel implements IReferenceModel {

	private IDesc referentDesc;
	private IReference reference;

	public IReference getReference() {
		return reference;
	}

	public IDesc getReferentDescription() {
		return referentDesc;
	}

	public void setReference(IDesc referentDesc, IReference reference) {
		// The comparison is by identity, so setting the same two objects again fires no event.
		if (this.referentDesc == referentDesc && this.reference == reference)
			return;
		this.referentDesc = referentDesc;
		this.reference = reference;
		fireChanged();
	}

	public boolean isCleared() {
		// Only the reference decides; a referent description on its own does not count.
		return reference == null;
	}

	@Override
	protected void internalClear() {
		referentDesc = null;
		reference = null;
	}

	@Override
	protected IMessageProvider calculateMessage() {
		return null;
	}
}
