/*
 * Gives the styled text and icons for the nodes of the indication-structure tree: structure
 * models, structure descriptions, referent/reference pairs, the "(nuclei)" and "(modifiers)" group
 * nodes, and single nuclei and modifiers. Each method checks the element against these kinds in a
 * fixed order and falls back to StoryModelLabelProvider for anything else.
 */
package nil.ucm.indications2.ui.label;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.model.IIndicationStructureModel;
import nil.ucm.indications2.ui.IndicationsUIPlugin;
import nil.ucm.indications2.ui.content.IndicationStructureContentProvider.ReferentReferencePair;
import nil.ucm.indications2.ui.content.IndicationStructureContentProvider.TypedModifierList;
import nil.ucm.indications2.ui.content.IndicationStructureContentProvider.TypedNucleusList;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class IndicationStructureLabelProvider extends StoryModelLabelProvider
		implements IColorProvider
{
	public IndicationStructureLabelProvider(IStoryEditor editor) {
		super(editor);
	}
	
	@Override
	public StyledString getStyledText(Object element) {
		// Example: a model whose reference shows "the old man" and that is a copular predicate
		// gives "the old man - Copular Predicate".
		if (element instanceof IIndicationStructureModel) {
			IIndicationStructureModel model = (IIndicationStructureModel)element;
			// the model has no reference until one is captured
			StyledString s = new StyledString(model.getReference() == null ? "" : model.getReference().getDisplayText());
			if (model.isCopularPredicate()) {
				s.append(" - Copular Predicate", StyledString.DECORATIONS_STYLER);
			}
			return s;
		} else if (element instanceof IDesc 
				&& IndicationStructureRep.getInstance().isType((IHasRep)element))
		{
			IDesc desc = (IDesc)element;
			// The cast of the data depends on the IndicationStructureRep type check above. Unlike
			// the model branch, a null reference is not handled here.
			IIndicationStructure indStruct = (IIndicationStructure)desc.getData();
			StyledString s = new StyledString(indStruct.getReference().getDisplayText());
			// Example: a structure with reference text "the old man" and description ID 42 shows
			// as "the old man (42)".
			s.append(" (" + desc.getID() + ")", StyledString.DECORATIONS_STYLER);
			if (indStruct.isCopularPredicate()) {
				s.append(" - Copular Predicate", StyledString.DECORATIONS_STYLER);
			}
			return s;
		} else if (element instanceof ReferentReferencePair) {
			ReferentReferencePair pair = (ReferentReferencePair)element;
			IDesc desc = pair.getReferentDesc();
			IReferent ref = (IReferent)desc.getData();
			IReference reference = pair.getReference();
			StyledString s = new StyledString(ref.getName());
			// Example: referent "John" with description ID 7 and reference ID 3 gives "John 7 -
			// 3".
			s.append(" " + desc.getID() + " - " + reference.getID(), StyledString.DECORATIONS_STYLER);
			return s;
		} else if (element instanceof TypedNucleusList) {
			// Group nodes use the counter style, so they look different from real elements.
			return new StyledString("(nuclei)", StyledString.COUNTER_STYLER); //$NON-NLS-1$
		} else if (element instanceof TypedModifierList) {
			return new StyledString("(modifiers)", StyledString.COUNTER_STYLER); //$NON-NLS-1$
		} else if (element instanceof INucleus) {
			INucleus nuc = (INucleus)element;
			StyledString s = new StyledString(nuc.getDisplayText());
			// Example: a nucleus of type DISTINCTIVE shows as its display text followed by " -
			// Distinctive".
			s.append(" - " + getStringFromType(nuc.getType()), StyledString.DECORATIONS_STYLER);
			return s;
		} else if (element instanceof IModifier) {
			IModifier mod = (IModifier)element;
			StyledString s = new StyledString(mod.getDisplayText());
			s.append(" - " + getStringFromType(mod.getType()), StyledString.DECORATIONS_STYLER);
			return s;
		}
		return super.getStyledText(element);
	}

	private String getStringFromType(IndicationType type) {
		String styleStr;
		// Switching on a null type throws NullPointerException, so callers must pass a type.
		switch (type) {
		case DISTINCTIVE:
			styleStr = "Distinctive"; //$NON-NLS-1$
			break;
		case DESCRIPTIVE:
			styleStr = "Descriptive"; //$NON-NLS-1$
			break;
		case OTHER:
			styleStr = "Other"; //$NON-NLS-1$
			break;
		// Any other constant shows as "Unknown" instead of failing.
		default:
			styleStr = "Unknown"; //$NON-NLS-1$
			break;
		}
		return styleStr;
	}
	
	@Override
	public Image getImage(Object element) {
		// This check must come before the IIndicationStructure branch, since both give the
		// reference icon. ImageRegistry.get returns null for a key that was never registered.
		if (element instanceof IDesc 
				&& IndicationStructureRep.getInstance().isType((IHasRep)element)) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("obj16/reference.gif"); //$NON-NLS-1$
		}
		else if (element instanceof IIndicationStructure) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("obj16/reference.gif"); //$NON-NLS-1$
		}
		else if (element instanceof ReferentReferencePair) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("obj16/referent.gif"); //$NON-NLS-1$
		}
		else if (element instanceof INucleus) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("ovr16/nucleus.gif"); //$NON-NLS-1$		
		}
		else if (element instanceof IModifier) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("obj16/property.gif"); //$NON-NLS-1$	
		}
		else if (element instanceof TypedNucleusList) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("ovr16/nuclei.gif"); //$NON-NLS-1$	
		}
		else if (element instanceof TypedModifierList) {
			return IndicationsUIPlugin.getDefault().getImageRegistry()
					.get("obj16/properties.gif"); //$NON-NLS-1$
		}
		return super.getImage(element);
	}
}
