package nil.ucm.indications2.core.rep.rules;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashSet;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.problems.SubReferenceBrokenProblem;

	/**
	 * Checks that no indication description has a reference that contains, but
	 * is not equivalent to, another description's reference, unless that
	 * reference lies within one of its nucleus or modifier segments.
	 */
	public class SubReferencesUnbrokenRule extends AbstractBuildRule
	{
		/**
		 * Hides the inherited ID. Every problem this rule builds is tagged with this class's
		 * canonical name.
		 */
		@SuppressWarnings("hiding")
		public static final String ID = SubReferencesUnbrokenRule.class.getCanonicalName();
		
		public SubReferencesUnbrokenRule()
		{
			super(IndicationStructureRep.getInstance());
		}
		
		@Override
		public IHasPositionSet<IStoryProblem> build(IStoryModel astore)
		{
			final IDescSet descs = astore.getData().getDescriptions(ReferentRep.getInstance());
			
			final IDescSet inddescs = astore.getData().getDescriptions(IndicationStructureRep.getInstance());

			final Set<IDesc> ds = new HashSet<IDesc>();
			
			//extract referents
			for (final IDesc description : descs)
			{
				final IReferent ref = (IReferent) description.getData();
				
				//bucle per a cada reference
				for (final IReference r : ref.getReferences())
				{
					// These are the segment descriptions covered by this reference. An indication
					// breaks the reference unless a single nucleus or modifier segment covers all
					// of them.
					final Set<IDesc> rsegments = Segment.extractSegmentDescriptions(r);
					//bucle per totes les indications
					for (final IDesc inddesc : inddescs.closedSet(r))
					{						
						final IIndicationStructure indstr = (IIndicationStructure) inddesc.getData();
						
						//check overlap between rsegments and indstr d references
						final Set<IDesc> inddescs2 = Segment.extractSegmentDescriptions(indstr.getReference());
						// The comparison is by identity, so the indication whose reference object
						// is r itself is skipped. If r covers no segments, containsAll is true for
						// every set. Such a reference is then flagged only when the indication has
						// no nucleus or modifier segments.
						if (indstr.getReference() != r && inddescs2.containsAll(rsegments))
						{
							//check this d no is contained in nuclii descriptions
							boolean foundnuclii = false;
							for (final INucleus n : indstr.getNuclei())
							{
								for (final ISegment nucleusseg : n.getSegments())
								{
									if (nucleusseg.getDescs().containsAll(rsegments))
									{
										foundnuclii = true;
										break;
									}
								}
								if (foundnuclii)
								{
									break;
								}
							}
							
							//check this d no is contained in modifiers descriptions
							boolean foundmodifiers = false;
							// Modifiers are searched only when no nucleus segment already contains
							// the reference.
							if (!foundnuclii)
							{
								for (final IModifier m : indstr.getModifiers())
								{
									for (final ISegment modifierseg : m.getSegments())
									{
										if (modifierseg.getDescs().containsAll(rsegments))
										{
											foundmodifiers = true;
											break;
										}
									}
									if (foundmodifiers)
									{
										break;
									}
								}
							}
							
							if (!foundnuclii && !foundmodifiers)
							{								
								// A set, so an indication that breaks several references is still
								// reported once.
								ds.add(inddesc);
							}
						}
					}
				}
			}
			
			//create and return set of problems
			final IHasPositionSet<IStoryProblem> sp = new HasPositionSet<IStoryProblem>();
			
			//not compressing
			if (!this.isCompressing()) 
			{
			
				for (final IDesc d : ds)
				{
					sp.add(new SubReferenceBrokenProblem(d, ID));
				}
				
				return sp;
			
			}
			else //compressing
			{
			
				// In compressing mode, one problem lists every offending description. Nothing is
				// added when none were found, so an empty set is returned.
				if (!ds.isEmpty())
				{
					sp.add(new SubReferenceBrokenProblem(ds, ID));
				}
				
				return sp;
			
			}			
		}
	}
