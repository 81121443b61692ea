/*
 * Builds story models and workspace files for the tests. Each model starts from one character
 * description over the whole text, carrying timing metadata. Any further reps are added in one
 * AddRepsWithConfigChange applied to that model. The overload with factory values first fills a
 * factories configuration naming each rep's default factory and its settings. The file helpers
 * create and open the "tests" project on demand, then write UTF-8 content into it, overwriting any
 * earlier file of the same name.
 */
package edu.mit.story.tests;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.FactoryManager;
import edu.mit.story.core.desc.factory.IFactoryDescriptor;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.TextRep;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Test helpers: story models and workspace files. */
public class Stories {

	/** A model of the text with its characters, then the given reps computed by their default factories. */
	public static IMutableStoryModel model(String text, IRep... reps) {
		IMutableStoryModel model = new StoryModel(CharRep.getInstance());
		// The single character description spans offsets 0 to text.length(), so "Hi.\n" gives
		// SimplePosition(0, 4), and an empty text gives a zero-length span.
		SimplePosition all = new SimplePosition(0, text.length());
		// The character description gets id 0, and its data is CharRep's reconstitution of the
		// text over that span.
		IDesc chars = new Desc(0L, CharRep.getInstance(), all, CharRep.getInstance().reconstitute(all, text, null), null);
		chars.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), chars, new Timing("tester", true)));
		// The characters go straight into the data rather than through applyChange; only the reps
		// asked for afterwards go through a change.
		model.getData().add(chars);
		// With no reps asked for, no change is applied, and the model holds only the characters.
		if (reps.length > 0)
			model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(reps), null, null), true);
		return model;
	}

	/** A model of the text with the given reps computed; the nested factory configurations are keyed by rep. */
	public static IMutableStoryModel model(String text, Map<IRep, Map<String, String>> factoryValues, IRep... reps) {
		// Starts from the plain character model, so every rep in reps is computed by the one
		// change at the end.
		IMutableStoryModel model = model(text);
		IRepConfiguration factories = new RepConfiguration(new FreeConfiguration(IStoryData.FACTORIES));
		for (Map.Entry<IRep, Map<String, String>> e : factoryValues.entrySet()) {
			// The cast assumes the descriptor registered under the rep's default factory id is an
			// IFactoryDescriptor.
			String id = FactoryManager.makeDefaultFactoryID(e.getKey());
			IFactoryDescriptor desc = (IFactoryDescriptor) StoryPlugin.getDefault().getFactoryManager().getDescriptor(id);
			// A fresh configuration of that factory's descriptor receives each given name-value
			// pair in turn.
			IConfiguration config = new Configuration(desc.getConfigurationDescriptor());
			for (Map.Entry<String, String> v : e.getValue().entrySet())
				config.put(v.getKey(), v.getValue());
			// Records the factory id under the rep's id and then the filled configuration, so the
			// change has both the factory and its settings; reps not keyed in factoryValues get no
			// entry here.
			factories.put(e.getKey().getID(), id);
			factories.putRepConfiguration(e.getKey(), config);
		}
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(reps), null, factories), true);
		return model;
	}

	/** The text of each description of the rep, in order. */
	public static List<String> texts(IStoryModel model, IRep rep) {
		List<String> result = new ArrayList<String>();
		for (IDesc d : model.getData().getDescriptions(rep))
			result.add(TextRep.getText(d, model.getData()));
		return result;
	}

	/** The project tests write into, created and opened on first use. */
	public static IProject project(String name) throws CoreException {
		// The handle exists whether or not the project does. create runs only when the project is
		// missing, and open runs every time, so repeated calls with one name reuse the same
		// project.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	/** A file of the test project with the given content, replacing any former one. */
	public static IFile file(String name, String content) throws CoreException {
		IFile file = project("tests").getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten with setContents because create fails on a file that
		// already exists, which lets a test reuse a name such as "roundtrip.sty".
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}
}
