/*
 * Builds semantic role descriptions from parse descriptions using a labeler chosen by
 * configuration. doInit reads the labeler ID, creates the labeler through the plugin's labeler
 * manager, then configures and initializes it. For each story change, calculateRegions turns
 * changed parse descriptions into regions, and calculateData runs the labeler over the parses in
 * each region. The labeler field is shared by doInit, calculateData and dispose, so calculateData
 * depends on a successful doInit having set it.
 */
package edu.mit.semantics.core.rep.semrole;

import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.Flag;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IPropertyDescriptor;
import edu.mit.story.core.validation.ManagerBackedListValidator;
import edu.mit.story.core.validation.PreferenceStoreBackedPropertyDescriptor;

/**
 * Labels semantic roles for sentences.
 */
public class SemRoleDescFactory extends AbstractDescFactory2<IndexedSemRole> {
	private ISemRoleLabeler labeler;
	
	/**
	 * Constructs a new factory
	 */
	public SemRoleDescFactory() {
		// The parse rep passed here is the rep whose changes calculateRegions reacts to and whose
		// descriptions calculateData reads.
		super(SemRoleRep.getInstance(), ParseRep.getInstance());
	}

	@Override
	protected boolean doInit(IStoryModel data) {
		// With no labeler ID configured, init reports failure before any labeler is created.
		String labelerID = this.getConfiguration().get("semRoleLabeler");
		if (labelerID == null) {
			return false;
		} else {
			// A null result means the manager could not create a labeler for this ID, which also
			// makes init fail.
			labeler = SemanticsPlugin.getDefault().getSemRoleLabelerManager().create(labelerID);
			if (labeler == null) {
				return false;
			}
		}
		// The labeler's own settings are an optional sub-configuration under the same key, and
		// they are applied before init.
		IConfiguration config = this.getConfiguration().getConfiguration("semRoleLabeler");
		if (config != null) {
			labeler.configure(config);
		}
		labeler.init();
		return true;
	}

	@Override
	public void dispose(IStoryModel model) {
		// The labeler can be null if doInit failed. Clearing it afterwards means a second dispose
		// does nothing.
		if (labeler != null) {
			labeler.dispose();
		}
		labeler = null;
	}

	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		// Only parse changes lead to relabeling; an event without a parse change, or with no
		// changed descriptions, returns null rather than an empty set.
		Change change = event.getChange(ParseRep.getInstance());
		if (change == null) {
			return null;
		}
		IHasPositionSet<IDesc> regions = change.getChanges(Flag.DESCS);
		if (regions == null || regions.isEmpty()) {
			return null;
		}
		DistinctRegionSet result = new DistinctRegionSet();
		// The regions returned are the current parse descriptions that openSet finds for each
		// changed region, not the changed regions themselves.
		IDescSet descs = event.provider.getData().getDescriptions(ParseRep.getInstance());
		for (IHasPosition region : regions) {
			result.addAll(descs.openSet(region));
		}
		return result;
	}

	@Override
	protected IHasPositionSet<IndexedSemRole> calculateData(IHasPosition region, IStoryModel model) {
		IHasPositionSet<IndexedSemRole> result = new HasPositionSet<IndexedSemRole>();
		// Only parses found by closedSet for the region are labeled, and every role the labeler
		// returns for each parse is kept.
		IDescSet descs = model.getData().getDescriptions(ParseRep.getInstance()).closedSet(region);
		for (IDesc desc : descs) {
			for (ISemRole semrole : labeler.label(desc, model)) {
				// The role's index position comes from calculatePosition. For a SemRole this joins
				// the tokens of every argument node with the predicate's tokens.
				result.add(new IndexedSemRole(semrole.calculatePosition(), semrole));
			}
		}
		return result;
	}
	
	@Override
	protected IConfigDescriptor createConfigurationDescriptor() {
		return new FactoryConfigDescriptor(this.getID(), this.getName(), this.getDescription());
	}
	
	/**
	 * Configuration descriptor for {@link SemRoleDescFactory}
	 */
	public static class FactoryConfigDescriptor extends ConfigDescriptor {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructs the factory with some info
		 * @param id ID for the descriptor
		 * @param name Name for the descriptor
		 * @param desc Description for the descriptor
		 */
		public FactoryConfigDescriptor(String id, String name, String desc) {
			// The no-argument constructor runs first so that the labeler property is registered
			// before the ID, name and description are set.
			this();
			this.setID(id);
			this.setName(name);
			this.setDescription(desc);
		}
		
		/**
		 * Constructs the factory
		 */
		public FactoryConfigDescriptor() {
			// The key matches the one doInit reads. The validator restricts values to IDs known to
			// the labeler manager, and the default is taken from the plugin preference store.
			IPropertyDescriptor d = new PreferenceStoreBackedPropertyDescriptor(
					"semRoleLabeler", "Semantic Role Labeler",
					"Type of Semantic Role Labeler",
					new ManagerBackedListValidator(SemanticsPlugin.getDefault().getSemRoleLabelerManager()),
					true, "DefaultSemRoleLabelerID", SemanticsPlugin.getDefault().getPreferenceStore());
			this.put(d.getID(), d);
		}
	}
}
