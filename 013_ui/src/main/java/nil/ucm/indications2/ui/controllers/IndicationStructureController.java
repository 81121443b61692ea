/*
 * Drives the indication creator page. A reference controller and two constituent controllers, for
 * nucleus and modifier, collect tokens from the editor's selection. addNucleus and addModifier
 * move a finished constituent into the shared structure model. commit turns that model into an
 * IndicationStructure description and applies it to the story as an addition or a replacement,
 * then clears everything. The edit and delete actions follow a viewer's selection: edit loads a
 * constituent back into its controller, and delete removes it from the structure model.
 */
package nil.ucm.indications2.ui.controllers;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.ui.actions.SelectionUtils;
import edu.mit.story.ui.actions.generic.DeleteAction;
import edu.mit.story.ui.actions.generic.EditAction;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.Modifier;
import nil.ucm.indications2.core.rep.Nucleus;
import nil.ucm.indications2.core.rep.model.ConstituentModel;
import nil.ucm.indications2.core.rep.model.IIndicationStructureModel;
import nil.ucm.indications2.core.rep.model.IndicationStructureModel;
import nil.ucm.indications2.core.rep.model.ReferenceModel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * A {@link IIndicationStructureController}. A new nucleus or modifier is of unknown type; one
 * committed after loading keeps the type of the one it replaces. Committing marks the description
 * as user-specified and records the time since the structure model was last cleared.
 */
public class IndicationStructureController implements IIndicationStructureController {

	private final IStoryEditor editor;
	private final IIndicationStructureModel model;
	private final ReferenceController referenceController;
	private final NucleusController nucleusController;
	private final ModifierController modifierController;
	/**
	 * The two actions are inner-class instances built before the constructor body runs. They read
	 * model and the controllers only when they act, by which time those fields are set.
	 */
	private final EditConstituentAction editAction = new EditConstituentAction();
	private final DeleteConstituentAction deleteAction = new DeleteConstituentAction();

	/**
	 * @param referenceAnnotation the annotation type of the reference being edited
	 * @param nucleusAnnotation the annotation type of the nucleus being edited
	 * @param modifierAnnotation the annotation type of the modifier being edited
	 */
	public IndicationStructureController(IStoryEditor editor, String referenceAnnotation, String nucleusAnnotation,
			String modifierAnnotation) {
		this.editor = editor;
		// The reference controller must be created first, because the structure model is built on
		// its reference model and both then share one reference.
		referenceController = new ReferenceController(editor, referenceAnnotation, new ReferenceModel());
		model = new IndicationStructureModel(referenceController.getModel());
		nucleusController = new NucleusController(editor, nucleusAnnotation);
		modifierController = new ModifierController(editor, modifierAnnotation);
	}

	public IIndicationStructureModel getIndicationStructureModel() {
		return model;
	}

	public IReferenceController getReferenceController() {
		return referenceController;
	}

	public INucleusController getNucleusController() {
		return nucleusController;
	}

	public IModifierController getModifierController() {
		return modifierController;
	}

	public void addNucleus() {
		ConstituentModel<INucleus> m = nucleusController.getModel();
		// A cleared model has no tokens to add, so the call does nothing.
		if (m.isCleared())
			return;
		INucleus old = m.getLoaded();
		// put receives the loaded nucleus, or null for a new one. The new nucleus keeps the loaded
		// one's type, or else starts as UNKNOWN.
		model.put(old, new Nucleus(segments(m), old == null ? IndicationType.UNKNOWN : old.getType()));
		// Clearing afterwards empties the nucleus editor, ready for the next nucleus.
		m.clear();
	}

	public void addModifier() {
		ConstituentModel<IModifier> m = modifierController.getModel();
		if (m.isCleared())
			return;
		IModifier old = m.getLoaded();
		// Works as in addNucleus: the loaded modifier is passed on and its type kept, otherwise
		// the type is UNKNOWN.
		model.put(old, new Modifier(segments(m), old == null ? IndicationType.UNKNOWN : old.getType()));
		m.clear();
	}

	/**
	 * The tokens of the model as one segment.
	 */
	protected Collection<ISegment> segments(ConstituentModel<?> m) {
		// All of the model's tokens form a single segment, read against the story data at the time
		// of the call.
		return Collections.<ISegment> singleton(new Segment(m.getTokens(), TokenRep.getInstance(),
				editor.getStoryModel().getData()));
	}

	public void toggleCopularPredicate() {
		model.toggleCopularPredicate();
	}

	/**
	 * Does nothing without a reference or a nucleus.
	 */
	public void commit() {
		// A structure with a reference and only modifiers, for example, is not committed, and the
		// page keeps its state.
		if (model.getReference() == null || model.getNuclei().isEmpty())
			return;
		// constituents take a parent only once, so the new structure gets copies
		List<INucleus> nuclei = new ArrayList<INucleus>();
		for (INucleus n : model.getNuclei())
			nuclei.add(new Nucleus(n.getSegments(), n.getType()));
		List<IModifier> modifiers = new ArrayList<IModifier>();
		for (IModifier m : model.getModifiers())
			modifiers.add(new Modifier(m.getSegments(), m.getType()));
		IndicationStructure data = new IndicationStructure(model.getReferentDescription(),
				model.getReference().getID(), nuclei, modifiers, model.isCopularPredicate());

		IMutableStoryModel story = editor.getStoryModel();
		IDesc loaded = model.getLoaded();
		// An edited structure keeps the loaded description's ID and metadata, so the replacement
		// takes its place. A new one takes the story's next ID and null metadata, and its position
		// comes from the structure's own calculatePosition.
		IDesc desc = new Desc(loaded == null ? story.getNextID() : loaded.getID(), IndicationStructureRep.getInstance(),
				data.calculatePosition(), data, loaded == null ? null : loaded.getMetaData());
		// Without a start in the structure model, the timing is built from the "user" label alone;
		// otherwise it runs from that start.
		ITiming timing = (model.getStart() == null) ? new Timing("user", true) : new Timing(model.getStart(), "user");
		// Origin and timing are added after the Desc exists, because each MetaDesc refers to it.
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc, timing));
		// A new structure is added. A loaded one is replaced under the name "Edit Indication
		// Structure".
		IModelChange change = (loaded == null) ? new AddDescriptionsChange(desc)
				: new ReplaceDescriptionChange("Edit Indication Structure", loaded, desc);
		story.applyChange(this, change, false);
		// After clearing, the page is empty, so a second commit does nothing until a reference and
		// a nucleus are set again.
		clear();
	}

	public void clear() {
		nucleusController.clear();
		modifierController.clear();
		model.clear();
	}

	/**
	 * Unlike clear, this only drops the nucleus and modifier in progress, then hands the
	 * description to the structure model.
	 */
	public void load(IDesc desc) {
		nucleusController.clear();
		modifierController.clear();
		model.load(desc);
	}

	public ISelectionAction getActionEdit() {
		return editAction;
	}

	public ISelectionAction getActionDelete() {
		return deleteAction;
	}

	protected static IConstituent selected(ISelection selection) {
		// Both actions disable themselves when this gives null.
		return SelectionUtils.extractSingle(selection, IConstituent.class);
	}

	protected static class NucleusController extends IndArgController<ConstituentModel.NucleusModel, INucleus>
			implements INucleusController {
		public NucleusController(IStoryEditor editor, String annotationType) {
			super(editor, annotationType, new ConstituentModel.NucleusModel());
		}
	}

	protected static class ModifierController extends IndArgController<ConstituentModel.ModifierModel, IModifier>
			implements IModifierController {
		public ModifierController(IStoryEditor editor, String annotationType) {
			super(editor, annotationType, new ConstituentModel.ModifierModel());
		}
	}

	protected class EditConstituentAction extends EditAction implements ISelectionAction {

		private IConstituent selected;

		public EditConstituentAction() {
			setEnabled(false);
		}

		@Override
		protected void doEdit() {
			// Loads the constituent into the matching controller only; the structure changes when
			// addNucleus or addModifier is then called.
			if (selected instanceof INucleus)
				nucleusController.load((INucleus) selected);
			else if (selected instanceof IModifier)
				modifierController.load((IModifier) selected);
		}

		public void selectionChanged(SelectionChangedEvent event) {
			selected = selected(event.getSelection());
			// Enabled only while the selection yields a constituent.
			setEnabled(selected != null);
		}
	}

	protected class DeleteConstituentAction extends DeleteAction implements ISelectionAction {

		private IConstituent selected;

		public DeleteConstituentAction() {
			setEnabled(false);
		}

		@Override
		protected void doDelete() {
			// Removes the constituent from the structure model only; the story changes only at
			// commit.
			if (selected != null)
				model.remove(selected);
		}

		public void selectionChanged(SelectionChangedEvent event) {
			selected = selected(event.getSelection());
			setEnabled(selected != null);
		}
	}
}
