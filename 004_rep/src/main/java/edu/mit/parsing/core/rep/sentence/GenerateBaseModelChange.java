/*
 * doApply rebuilds a model that already has the character rep around text, token and sentence
 * reps. It fails unless the character rep is present. For each new rep it looks up the factory
 * whose ID is derived by default from that rep and records the rep-to-factory pair in one shared
 * configuration. The token and sentence factories also get a fixed tokenizer or detector ID. Both
 * steps are packed into one composite change, so applying it yields a single change event.
 */
package edu.mit.parsing.core.rep.sentence;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.factory.FactoryManager;
import edu.mit.story.core.desc.factory.IFactoryDescriptor;
import edu.mit.story.core.desc.factory.IFactoryManager;
import edu.mit.story.core.descriptor.Descriptor;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.RemoveMetadataChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

//adds text, token and sentence Reps to a model and removes its metadata
public class GenerateBaseModelChange extends AbstractModelChange {

	public GenerateBaseModelChange() {
		super("Create Sense Annotation Group Story");
	}

	protected StoryChangeEvent doApply(final Object source,
								final IMutableStoryModel model) {
		// The character rep is the only rep required beforehand.
		final Set<IRep> exactReps =
			new HashSet<IRep>(Arrays.asList(new IRep[] {
					CharRep.getInstance()
			}));

		if(!model.supportsAll(exactReps)) {
			throw new IllegalArgumentException();
		}

		//collect all reps besides CharRep
		final Set<IRep> removeReps = new HashSet<IRep>(model.getSupported());
		removeReps.removeAll(exactReps);
		
		//add relevant Reps
		IFactoryManager factMan = StoryPlugin.getDefault().getFactoryManager();
		
		List<IRep> reps = new LinkedList<IRep>();
		List<IConfiguration> configs = new LinkedList<IConfiguration>(); //no model wide config
		// Collects one entry per rep mapping its ID to a factory ID, plus per-rep factory settings
		// for tokens and sentences.
		IRepConfiguration factConfigs = new RepConfiguration(
				new Descriptor("factories","Factory Configurations", null));
		IFactoryDescriptor factDesc;
		IRep rep;

		//Text
		rep = TextRep.getInstance();
		reps.add(rep);
		// The factory is looked up by the default ID derived from the rep.
		factDesc = factMan.getDescriptor(
				FactoryManager.makeDefaultFactoryID(rep));
		factConfigs.put(rep.getID(), factDesc.getID());
		//no configuration options yet
		
		//Tokens
		rep = TokenRep.getInstance();
		reps.add(rep);
		factDesc = factMan.getDescriptor(
				FactoryManager.makeDefaultFactoryID(rep));
		factConfigs.put(rep.getID(), factDesc.getID());

		// The settings object is built from the token factory's own configuration descriptor
		// before the tokenizer ID is stored in it.
		IConfiguration factConfig = new Configuration(factDesc.getConfigurationDescriptor());
		factConfig.put("tokenizer", "edu.stanford.parser.tokenizer.penn"); //TODO Change this
		factConfigs.putRepConfiguration(rep, factConfig);
		
		//Sentences
		rep = SentenceRep.getInstance();
		reps.add(rep);
		factDesc = factMan.getDescriptor(
				FactoryManager.makeDefaultFactoryID(rep));
		factConfigs.put(rep.getID(), factDesc.getID());

		// A fresh configuration is created rather than reusing the token one, so the detector
		// setting stays with the sentence rep.
		factConfig = new Configuration(factDesc.getConfigurationDescriptor());
		factConfig.put("detector", "edu.stanford.parser.sentencedetector.stanford");
		factConfigs.putRepConfiguration(rep, factConfig);		
		
		final List<IModelChange> changes = new LinkedList<IModelChange>();
		// The reps are added before the metadata is removed, in the order of this list.
		changes.add(new AddRepsWithConfigChange(reps, configs, factConfigs));
		changes.add(new RemoveMetadataChange());
		
		return new CompositeModelChange(changes).apply(source, model);
	}
}
