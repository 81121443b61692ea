/*
 * Flags each indication-structure description that has at least one nucleus or modifier of type
 * UNKNOWN and turns those descriptions into build problems. build gathers them into a set, then
 * returns null when none were found; otherwise it returns one problem per description or, when the
 * rule is compressing, a single problem covering them all.
 */
package nil.ucm.indications2.core.rep.rules;

import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashSet;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;
import nil.ucm.indications2.core.rep.problems.UnknownTypeProblem;

	public class UnknownTypeRule extends AbstractBuildRule
	{
		public UnknownTypeRule()
		{
			super(IndicationStructureRep.getInstance());
		}

		@Override		
		public IHasPositionSet<IStoryProblem> build(IStoryModel astore)
		{	
			// This is a set, so a description with several UNKNOWN nuclei or modifiers is reported
			// only once.
			final Set<IDesc> ds = new HashSet<IDesc>();

			for(final IDesc d : astore.getData().getDescriptions(IndicationStructureRep.getInstance()))
			{				
				final IIndicationStructure i = (IIndicationStructure) d.getData();
				
				for(final INucleus n : i.getNuclei())
				{
					if(n.getType() == IndicationType.UNKNOWN)
					{
						ds.add(d);
						
						continue;
					}					
				}
				
				for(final IModifier m : i.getModifiers())
				{
					if(m.getType() == IndicationType.UNKNOWN)
					{
						ds.add(d);
						
						continue;
					}
				}
			}
			
			// Callers get null rather than an empty problem set when no description is flagged.
			if(ds.isEmpty())
			{
				return null;
			}
			else
			{
				final IHasPositionSet<IStoryProblem> sp = new HasPositionSet<IStoryProblem>();
				
				if(!this.isCompressing())
				{
					for(final IDesc d : ds)
					{
						sp.add(new UnknownTypeProblem(d, this.getID()));						
					}
					
					return sp;
				}
				else
				{
					// Compressing folds every flagged description into one problem.
					sp.add(new UnknownTypeProblem(ds, this.getID()));
					
					return sp;
				}				
			}			
		}
	}
