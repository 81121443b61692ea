/*
 * Supplies tree content for indication structures in a story editor. A structure description is
 * expanded to its data. Each structure yields a referent/reference pair when both exist, a nucleus
 * list every time, and a modifier list only when modifiers exist. Each typed list wrapper expands
 * to the elements of its internal list. getChildren builds new wrapper instances on every call, so
 * the wrappers compare by referent description ID and reference ID rather than by identity.
 */
package nil.ucm.indications2.ui.content;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.List;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.model.IIndicationStructureModel;
import nil.ucm.indications2.ui.IndicationsUIMessages;

public class IndicationStructureContentProvider extends StoryEditorContentProvider
{	
	/**
	 * Wraps a structure's nuclei or modifiers so the tree can show them under one node and later
	 * expand them.
	 */
	public interface ITypedList
	{
		public List<?> getInternalList();
		public IIndicationStructure getParent();
	}
 
	public class TypedNucleusList implements ITypedList
	{
		private List<?> internalList;
		
		private final IIndicationStructure parent;
		
		public TypedNucleusList(List<?> list, IIndicationStructure parent)
		{
			this.internalList = list;
			this.parent = parent;
		}
		
		public List<?> getInternalList() { return this.internalList; }
		
		public IIndicationStructure getParent() { return this.parent; }
		
		/**
		 * Uses the referent description's ID, cast to int, when present, and otherwise the
		 * parent's own hashCode.
		 */
		public int hashCode()
		{
			final int prime = 31;
			IDesc desc = this.parent.getReferentDescription();
			if (desc != null) return prime + (int) desc.getID();
			return prime + this.parent.hashCode();
		}
		
		/**
		 * Lists whose referent description IDs differ are unequal. When either parent has no
		 * reference, only the same parent object counts as equal; otherwise the reference IDs
		 * decide. The getClass check keeps a nucleus list and a modifier list of one structure
		 * apart.
		 */
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;

			TypedNucleusList other = (TypedNucleusList) obj;
			final IDesc me = this.parent.getReferentDescription();
			final IDesc it = other.getParent().getReferentDescription();
			
			if (me != null && it != null)
			{
				if (me.getID() != it.getID()) return false;
			}
			// A structure model has no reference until one is captured.
			if (this.parent.getReference() == null || other.getParent().getReference() == null) return this.parent == other.getParent();
			if (this.parent.getReference().getID() != other.getParent().getReference().getID()) return false;
			
			return true;
		}
	}
	
	/**
	 * Same hashing and equality rules as TypedNucleusList, applied to the modifier list.
	 */
	public class TypedModifierList implements ITypedList
	{
		private List<?> internalList;
		
		private IIndicationStructure parent;
		
		public TypedModifierList(List<?> list, IIndicationStructure parent)
		{
			this.internalList = list;
			this.parent = parent;
		}
		
		public List<?> getInternalList() { return this.internalList; }
		
		public IIndicationStructure getParent() { return this.parent; }
		
		public int hashCode()
		{
			final int prime = 31;
			IDesc desc = this.parent.getReferentDescription();
			if (desc != null) return prime + (int) desc.getID();
			return prime + this.parent.hashCode();
		}
		
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;

			TypedModifierList other = (TypedModifierList) obj;
			final IDesc me = this.parent.getReferentDescription();
			final IDesc it = other.getParent().getReferentDescription();
			
			if (me != null && it != null)
			{
				if (me.getID() != it.getID()) return false;
			}
			if (this.parent.getReference() == null || other.getParent().getReference() == null) return this.parent == other.getParent();
			if (this.parent.getReference().getID() != other.getParent().getReference().getID()) return false;
			
			return true;
		}
	}
	
	/**
	 * Tree node for a structure's referent description and reference; the constructor rejects any
	 * null argument.
	 */
	public class ReferentReferencePair 
	{
		private IDesc referentDesc;
		private IReference reference;
		private IIndicationStructure parent;
		
		public ReferentReferencePair (IDesc refDesc, IReference ref, IIndicationStructure p)
		{
			if (refDesc == null) throw new NullPointerException();
			if (ref     == null) throw new NullPointerException();
			if (p       == null) throw new NullPointerException();
			
			this.reference = ref;
			this.referentDesc = refDesc;
			this.parent = p;
		}
		
		public IDesc getReferentDesc()
		{
			return this.referentDesc;
		}
		
		public IReference getReference()
		{
			return this.reference;
		}
		
		public IIndicationStructure getParent()
		{
			return this.parent;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			// With reference ID 2 and referent ID 5 this gives (31 + 2) * 31 + 5 = 1028.
			int result = prime + this.reference.getID();
			result = (prime * result) + (int) this.referentDesc.getID();
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			// Equality uses the two IDs only, so pairs from different parent structures with the
			// same IDs are equal.
			if (getClass() != obj.getClass()) return false;
			
			ReferentReferencePair other = (ReferentReferencePair) obj;
			
			// Reference
			if(this.reference.getID() != other.reference.getID()) return false;
			
			// Referent
			if(this.referentDesc.getID() != other.referentDesc.getID()) return false;
			
			return true;
		}
		
		
	}
	
	public IndicationStructureContentProvider()
	{
		// Creates the provider with no editor input.
		this(null);
	}
	
	public IndicationStructureContentProvider (IStoryEditor input)
	{
		super(IndicationStructureRep.getInstance(), input, IndicationsUIMessages.MSG_NoIndicationStructures);
	}

	@Override
	public boolean hasChildren (Object element)
	{
		// Structure descriptions and structure models always report children, since every
		// structure yields at least a nucleus list.
		if (element instanceof IDesc)
		{
			IDesc desc = (IDesc) element;
			if (IndicationStructureRep.getInstance().isType(desc))
				return true;
		}
		if (element instanceof IIndicationStructureModel)
			return true;
		if (element instanceof ITypedList)
			return (((ITypedList)element).getInternalList().size() > 0);
		return super.hasChildren(element);
	}
	
	@Override
	public Object[] getChildren (Object parent)
	{
		if (parent instanceof IDesc)
		{
			IDesc desc = (IDesc) parent;
			// A structure description is replaced by its data so the structure branch below
			// handles it.
			if (IndicationStructureRep.getInstance().isType(desc))
				parent = desc.getData();
		}
		if (parent instanceof IIndicationStructure)
		{
			IIndicationStructure indStruct = (IIndicationStructure) parent;
			// Capacity three matches the most children a structure can produce.
			List<Object> result = new ArrayList<Object> (3);
			
			// Add the referent/reference pair
			IDesc desc = indStruct.getReferentDescription();
			IReference ref = indStruct.getReference();
			if (desc != null && ref != null)
				result.add(new ReferentReferencePair(desc, ref, indStruct));
			
			// Add a list of nuclei
			result.add (new TypedNucleusList(indStruct.getNuclei(), indStruct));
			
			// If there are modifiers, add them in a list
			if (!indStruct.getModifiers().isEmpty())
				result.add (new TypedModifierList(indStruct.getModifiers(), indStruct));
			
			return result.toArray();
		}
		if (parent instanceof ITypedList)
		{
			// Children of a typed list are the raw nucleus or modifier objects.
			return ((ITypedList)parent).getInternalList().toArray();
		}
		return super.getChildren(parent);
	}
}
