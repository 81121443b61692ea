/*
 * Collects the parts of an indication structure as the user edits them and presents them as an
 * IIndicationStructure. The reference lives in a separate IReferenceModel, whose changes are
 * forwarded as this model's own. The nuclei, modifiers and copular flag are held here. Every
 * mutator fires a change, and calculateMessage reports the first missing requirement: first the
 * reference, then at least one nucleus. All position queries come from the reference.
 */
package nil.ucm.indications2.core.rep.model;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A {@link IIndicationStructureModel}. Its constituents are those given to it: loaded ones keep
 * their parent, so they must be rebuilt for a new structure.
 */
public class IndicationStructureModel extends AbstractViewModel implements IIndicationStructureModel {

	private static final IMessageProvider noReference = new Message("A reference must be captured",
			IMessageProvider.ERROR);
	private static final IMessageProvider noNucleus = new Message("At least one nucleus must be committed",
			IMessageProvider.ERROR);

	private final IReferenceModel referenceModel;
	private final List<INucleus> nuclei = new ArrayList<INucleus>();
	private final List<IModifier> modifiers = new ArrayList<IModifier>();
	private boolean copular;
	private IDesc loaded;

	public IndicationStructureModel(IReferenceModel referenceModel) {
		this.referenceModel = referenceModel;
		// Forwarding lets listeners of this model react to reference captures and clears.
		referenceModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireChanged();
			}
		});
	}

	public IReference getReference() {
		return referenceModel.getReference();
	}

	public IDesc getReferentDescription() {
		return referenceModel.getReferentDescription();
	}

	public String getName() {
		return getReference() == null ? "" : getReference().getDisplayText();
	}

	public List<INucleus> getNuclei() {
		return Collections.unmodifiableList(nuclei);
	}

	public List<IModifier> getModifiers() {
		return Collections.unmodifiableList(modifiers);
	}

	public boolean isCopularPredicate() {
		return copular;
	}

	public void toggleCopularPredicate() {
		copular = !copular;
		fireChanged();
	}

	public void put(IConstituent oldOne, IConstituent newOne) {
		// Anything that is not a nucleus is cast to a modifier.
		if (newOne instanceof INucleus)
			put(nuclei, oldOne, (INucleus) newOne);
		else
			put(modifiers, oldOne, (IModifier) newOne);
		fireChanged();
	}

	/**
	 * indexOf matches by equals, and an absent or null old one appends. Example: nuclei [N1, N2]
	 * with put(N1, N3) give [N3, N2], and put(null, N4) then gives [N3, N2, N4].
	 */
	private static <C extends IConstituent> void put(List<C> list, IConstituent oldOne, C newOne) {
		int idx = list.indexOf(oldOne);
		if (idx < 0)
			list.add(newOne);
		else
			list.set(idx, newOne);
	}

	public void remove(IConstituent constituent) {
		// The non-short-circuit | tries both lists, and each list drops only its first match; one
		// event fires if either list changed.
		if (nuclei.remove(constituent) | modifiers.remove(constituent))
			fireChanged();
	}

	public IDesc getLoaded() {
		return loaded;
	}

	/**
	 * Takes the reference, constituents and copular flag of the indication structure description.
	 */
	public void load(IDesc desc) {
		IIndicationStructure is = (IIndicationStructure) desc.getData();
		// the listeners hear of the whole load once
		suppressNotifications();
		// The reference model's event reaches this model's listener while notifications are held
		// back.
		referenceModel.setReference(is.getReferentDescription(), is.getReference());
		// Constituents from earlier edits or loads are dropped first, and then the loaded
		// structure's own objects are held, not copies.
		internalClearConstituents();
		nuclei.addAll(is.getNuclei());
		modifiers.addAll(is.getModifiers());
		copular = is.isCopularPredicate();
		loaded = desc;
		fireChanged();
		allowNotifications();
	}

	public boolean isCleared() {
		// Each part counts, so a set copular flag alone makes the model not cleared.
		return loaded == null && nuclei.isEmpty() && modifiers.isEmpty() && !copular && referenceModel.isCleared();
	}

	@Override
	protected void internalClear() {
		internalClearConstituents();
		copular = false;
		loaded = null;
		referenceModel.clear();
	}

	private void internalClearConstituents() {
		nuclei.clear();
		modifiers.clear();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		// Example: a captured reference with only modifiers gives noNucleus, because modifiers are
		// never required.
		if (isCleared())
			return null;
		if (getReference() == null)
			return noReference;
		return nuclei.isEmpty() ? noNucleus : null;
	}

	public int getOffset() {
		// -1 marks that there is no position while no reference is captured.
		return getReference() == null ? -1 : getReference().getOffset();
	}

	public int getLength() {
		return getReference() == null ? -1 : getReference().getLength();
	}

	public int getRightOffset() {
		return getReference() == null ? -1 : getReference().getRightOffset();
	}

	/**
	 * The model serves as its own position through the offset methods above.
	 */
	public IHasPosition calculatePosition() {
		return this;
	}

	public IHasPosition getDisplayPosition() {
		return this;
	}

	/**
	 * The model is no data of a story, so there is nothing to recalculate.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		return this;
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// Equal only to this very instance.
		return data == this;
	}
}
